/*
 * The outbound side of a connection that listeners use to reply, check liveness or close it.
 */
package uk.ac.elrador.cs.wskit;

public interface RemoteEndpoint<M>
{
  void send(M message);

  boolean isOpen();

  void close(String reason);
}

/*
 * Endpoint for plain strings that sends each message directly as a text frame, so it needs no
 * encoder.
 */
package uk.ac.elrador.cs.wskit;

public class TextWebSocketEndpoint extends WebSocketEndpoint<String, String>
{
  TextWebSocketEndpoint(final WebSocketListener<String, String> listener)
  {
    super(listener);
  }

  @Override
  public void send(final String message)
  {
    session.getAsyncRemote().sendText(message);
  }
}

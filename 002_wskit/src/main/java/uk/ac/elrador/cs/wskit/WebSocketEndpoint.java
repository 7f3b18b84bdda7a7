/*
 * Adapts the javax Endpoint lifecycle to a WebSocketListener. onOpen stores the session and
 * registers this object as the whole-message handler. Each later callback forwards to the
 * listener, passing this object as the RemoteEndpoint to reply through. send, isOpen and close act
 * on the stored session, so they work only after onOpen.
 */
package uk.ac.elrador.cs.wskit;

import java.io.IOException;
import java.util.stream.Stream;

import javax.websocket.CloseReason;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.MessageHandler;
import javax.websocket.Session;

/**
 * Composite for the underlying javax {@link Endpoint} WebSocket object that delegates to our
 * {@link uk.ac.elrador.cs.wskit.WebSocketListener}.
 */
public class WebSocketEndpoint<M, RM> extends Endpoint implements MessageHandler.Whole<M>, RemoteEndpoint<RM>
{
  private final WebSocketListener<M, RM> listener;
  protected Session session;

  WebSocketEndpoint(final WebSocketListener<M, RM> listener)
  {
    this.listener = listener;
  }

  @Override
  public void onOpen(final Session session, final EndpointConfig endpointConfig)
  {
    this.session = session;
    // Registering itself means decoded messages of type M arrive in onMessage, so the configured
    // decoder must produce M.
    this.session.addMessageHandler(this);
    listener.onOpened(this);
  }

  @Override
  public void onClose(final Session session, final CloseReason closeReason)
  {
    // Matches by numeric code, so any CloseCode object carrying a standard number maps to the
    // named constant.
    listener.onClosed(Stream.of(CloseReason.CloseCodes.values()).filter((cc)-> cc.getCode() == closeReason.getCloseCode().getCode()).findFirst().
        orElse(null), closeReason.getReasonPhrase());
  }

  @Override
  public void onError(final Session session, final Throwable thr)
  {
    listener.onError(thr);
  }

  @Override
  public void onMessage(final M message)
  {
    listener.onMessage(message, this);
  }

  @Override
  public void send(final RM message)
  {
    // Sends asynchronously through the configured encoder. The returned Future is dropped, so send
    // failures are not reported to the caller.
    session.getAsyncRemote().sendObject(message);
  }

  @Override
  public boolean isOpen()
  {
    return session.isOpen();
  }

  @Override
  public void close(final String reason)
  {
    try {
      session.close(new CloseReason(CloseReason.CloseCodes.NORMAL_CLOSURE, reason));
    } catch (IOException e) {
      // Wraps the checked IOException so close fits the RemoteEndpoint signature.
      throw new RuntimeException(e);
    }
  }
}

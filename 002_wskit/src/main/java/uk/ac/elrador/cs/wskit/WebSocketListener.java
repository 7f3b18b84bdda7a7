/*
 * Receives connection events, with empty defaults so implementors override only what they need.
 * Three nested wrappers also implement it: one forwards events only while a condition holds, one
 * fans each event out to several listeners, and one hands each event as a Runnable to an
 * interceptor. Each wrapper takes and returns a WebSocketListener, so they can be stacked, for
 * example intercept(executor::execute, dispatch(list)).
 */
package uk.ac.elrador.cs.wskit;

import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.websocket.CloseReason;

public interface WebSocketListener<M, RM>
{
  default void onOpened(RemoteEndpoint<RM> endpoint)
  {
  }

  default void onMessage(M message, RemoteEndpoint<RM> endpoint)
  {
  }

  /** {@code closeCodes} is null for a code that CloseCodes does not name, such as an application's 4000-4999. */
  default void onClosed(CloseReason.CloseCodes closeCodes, String reason)
  {
  }

  default void onError(Throwable throwable)
  {
  }

  /**
   * The condition is checked again for every event, so a listener can be muted and unmuted during
   * one connection. Events dropped while muted are not replayed.
   */
  final class SilencingListener<M, RM> implements WebSocketListener<M, RM>
  {
    private final BooleanSupplier condition;
    private final WebSocketListener<M, RM> listener;

    private SilencingListener(BooleanSupplier condition, WebSocketListener<M, RM> listener)
    {
      this.condition = condition;
      this.listener = listener;
    }

    public static <M, RM> WebSocketListener<M, RM> silenceConditionally(BooleanSupplier condition,
        WebSocketListener<M, RM> listener)
    {
      return new SilencingListener<>(condition, listener);
    }

    @Override
    public void onOpened(RemoteEndpoint<RM> endpoint)
    {
      if (condition.getAsBoolean()) {
        listener.onOpened(endpoint);
      }
    }

    @Override
    public void onMessage(M message, RemoteEndpoint<RM> endpoint)
    {
      if (condition.getAsBoolean()) {
        listener.onMessage(message, endpoint);
      }
    }

    @Override
    public void onClosed(CloseReason.CloseCodes closeCodes, String reason)
    {
      if (condition.getAsBoolean()) {
        listener.onClosed(closeCodes, reason);
      }
    }

    @Override
    public void onError(Throwable throwable)
    {
      if (condition.getAsBoolean()) {
        listener.onError(throwable);
      }
    }
  }

  /**
   * Delivers each event to every listener in the order of the collection given to dispatch. An
   * exception from one listener stops delivery to those after it.
   */
  final class DispatchingListener<M, RM> implements WebSocketListener<M, RM>
  {
    private final List<WebSocketListener<M, RM>> listeners;

    public static <M, RM> WebSocketListener.DispatchingListener<M, RM> dispatch(
        final Collection<WebSocketListener<M, RM>> listeners) {

      // ImmutableList.copyOf snapshots the collection and rejects null elements, so later changes
      // by the caller do not affect dispatch.
      return new WebSocketListener.DispatchingListener<>(ImmutableList.copyOf(listeners));
    }

    private DispatchingListener(List<WebSocketListener<M, RM>> listeners)
    {
      this.listeners = new CopyOnWriteArrayList<>(listeners);
    }

    @Override
    public void onOpened(RemoteEndpoint<RM> endpoint)
    {
      listeners.forEach((l) -> {
        l.onOpened(endpoint);
      });
    }

    @Override
    public void onMessage(M message, RemoteEndpoint<RM> endpoint)
    {
      listeners.forEach((l) -> {
        l.onMessage(message, endpoint);
      });
    }

    @Override
    public void onClosed(CloseReason.CloseCodes closeCodes, String reason)
    {
      listeners.forEach((l) -> {
        l.onClosed(closeCodes, reason);
      });
    }

    @Override
    public void onError(Throwable throwable)
    {
      listeners.forEach((l) -> {
        l.onError(throwable);
      });
    }
  }

  /**
   * Hands each event to the interceptor as a Runnable that performs the delegate call. The
   * interceptor decides whether, when and on which thread it runs, and an event it never runs is
   * lost. For example, passing executor::execute moves listener work off the container's thread.
   */
  final class InterceptingListener<M, RM> implements WebSocketListener<M, RM>
  {
    private final Consumer<Runnable> interceptor;
    private final WebSocketListener<M, RM> listener;

    private InterceptingListener(Consumer<Runnable> interceptor, WebSocketListener<M, RM> listener)
    {
      this.interceptor = interceptor;
      this.listener = listener;
    }

    public static <M, RM> WebSocketListener<M, RM> intercept(Consumer<Runnable> interceptor,
        WebSocketListener<M, RM> listener)
    {
      return new InterceptingListener<>(interceptor, listener);
    }

    @Override
    public void onOpened(RemoteEndpoint<RM> endpoint)
    {
      // The endpoint and event arguments are captured in the Runnable, so they stay valid if it
      // runs later on another thread.
      interceptor.accept(() -> listener.onOpened(endpoint));
    }

    @Override
    public void onMessage(M message, RemoteEndpoint<RM> endpoint)
    {
      interceptor.accept(() -> listener.onMessage(message, endpoint));
    }

    @Override
    public void onClosed(CloseReason.CloseCodes closeCodes, String reason)
    {
      interceptor.accept(() -> listener.onClosed(closeCodes, reason));
    }

    @Override
    public void onError(Throwable throwable)
    {
      interceptor.accept(() -> listener.onError(throwable));
    }
  }
}

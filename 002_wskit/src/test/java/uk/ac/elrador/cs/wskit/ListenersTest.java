/*
 * Checks the three composite WebSocketListener wrappers with a recorder that writes each call,
 * prefixed with its name, into a shared list. SilencingListener forwards calls only while a
 * condition holds. DispatchingListener passes each call to every listener in list order.
 * InterceptingListener hands each call to an interceptor as a Runnable and reaches the listener
 * only when that Runnable runs.
 */
package uk.ac.elrador.cs.wskit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.websocket.CloseReason;

import org.junit.jupiter.api.Test;

class ListenersTest
{
  /** Writes each call it gets, behind its name, into a shared list. */
  private static WebSocketListener<String, String> recorder(String name, List<String> calls)
  {
    // The endpoint arguments are never used, so the cases can pass null for them.
    return new WebSocketListener<String, String>()
    {
      @Override
      public void onOpened(RemoteEndpoint<String> endpoint)
      {
        calls.add(name + " opened");
      }

      @Override
      public void onMessage(String message, RemoteEndpoint<String> endpoint)
      {
        calls.add(name + " " + message);
      }

      @Override
      public void onClosed(CloseReason.CloseCodes closeCodes, String reason)
      {
        calls.add(name + " closed " + reason);
      }

      @Override
      public void onError(Throwable throwable)
      {
        calls.add(name + " error " + throwable.getMessage());
      }
    };
  }

  @Test
  void silencingListenerForwardsOnlyWhileItsConditionHolds()
  {
    List<String> calls = new ArrayList<>();
    AtomicBoolean open = new AtomicBoolean(true);
    // The condition is open::get, so it is read on each call rather than once when the wrapper is
    // built.
    WebSocketListener<String, String> listener =
        WebSocketListener.SilencingListener.silenceConditionally(open::get, recorder("r", calls));

    listener.onOpened(null);
    listener.onMessage("one", null);
    // After this, the message, the error and the close are all dropped, leaving only the two calls
    // made while open was true.
    open.set(false);
    listener.onMessage("two", null);
    listener.onError(new RuntimeException("lost"));
    listener.onClosed(CloseReason.CloseCodes.NORMAL_CLOSURE, "bye");

    assertEquals(Arrays.asList("r opened", "r one"), calls);
  }

  @Test
  void dispatchingListenerHandsEachCallToEveryListenerInOrder()
  {
    List<String> calls = new ArrayList<>();
    WebSocketListener<String, String> listener =
        WebSocketListener.DispatchingListener.dispatch(Arrays.asList(recorder("a", calls), recorder("b", calls)));

    listener.onMessage("hi", null);
    listener.onError(new RuntimeException("oops"));
    listener.onClosed(CloseReason.CloseCodes.GOING_AWAY, "bye");

    // Each call is delivered to a and then b before the next call starts; the calls are not
    // grouped by listener.
    assertEquals(Arrays.asList("a hi", "b hi", "a error oops", "b error oops", "a closed bye", "b closed bye"), calls);
  }

  @Test
  void interceptingListenerReachesTheListenerOnlyWhenTheInterceptorRuns()
  {
    List<String> calls = new ArrayList<>();
    List<Runnable> held = new ArrayList<>();
    WebSocketListener<String, String> listener =
        WebSocketListener.InterceptingListener.intercept(held::add, recorder("r", calls));

    listener.onOpened(null);
    listener.onMessage("hi", null);
    assertTrue(calls.isEmpty());
    // One Runnable is held per call: one for onOpened and one for onMessage.
    assertEquals(2, held.size());

    // Running the held Runnables in order delivers the calls in their original order.
    held.forEach(Runnable::run);
    assertEquals(Arrays.asList("r opened", "r hi"), calls);
  }
}

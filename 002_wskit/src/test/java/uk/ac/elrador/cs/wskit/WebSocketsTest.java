/*
 * Starts a real server on a free local port with WebSockets.startServer and connects clients to it
 * through WebSockets.connect, with Kryo, plain text and Jackson JSON on the wire. The server
 * configs take a supplier of listeners, and the cases check that it is called once per connection.
 * Replies are passed back to the test thread through CompletableFutures with ten-second waits.
 * Other checks cover a close started by the server, a close code that CloseCodes has no constant
 * for, and stopping the server in finally.
 */
package uk.ac.elrador.cs.wskit;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import javax.websocket.CloseReason;
import javax.websocket.Session;
import javax.websocket.server.ServerEndpointConfig;

import org.glassfish.tyrus.spi.ServerContainer;
import org.junit.jupiter.api.Test;

class WebSocketsTest
{
  /**
   * Binding port 0 lets the system pick an unused port; the socket is closed on return, so the
   * number is free for the server to bind.
   */
  private static int freePort() throws IOException
  {
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  /** Client listener that sends {@code first} once open and completes {@code reply} with the first message. */
  private static <M, RM> WebSocketListener<M, RM> sendAndAwait(RM first, CompletableFuture<M> reply)
  {
    // The client sends first as soon as the connection opens, then completes reply with whatever
    // message comes back first.
    return new WebSocketListener<M, RM>()
    {
      @Override
      public void onOpened(RemoteEndpoint<RM> endpoint)
      {
        endpoint.send(first);
      }

      @Override
      public void onMessage(M message, RemoteEndpoint<RM> endpoint)
      {
        reply.complete(message);
      }
    };
  }

  @Test
  void kryoEndpointsExchangeObjectsWithOneListenerPerConnection() throws Exception
  {
    AtomicInteger listeners = new AtomicInteger();
    // The supplier runs once for each new connection, so each listener captures its own number: 1
    // for the first client and 2 for the second.
    ServerEndpointConfig config = WebSockets.createServerConfig("/kryo", KryoCodec.class, KryoCodec.class, () -> {
      int number = listeners.incrementAndGet();
      return new WebSocketListener<Object, Object>()
      {
        @Override
        public void onMessage(Object message, RemoteEndpoint<Object> endpoint)
        {
          // The reply carries the number of the listener that handled the message, which shows
          // which connection instance answered.
          endpoint.send(ImmutableMap.of("listener", number, "received", message));
        }
      };
    });
    int port = freePort();
    ServerContainer server = WebSockets.startServer("/", port, config);
    try {
      String uri = "ws://localhost:" + port + "/kryo";
      CompletableFuture<Object> first = new CompletableFuture<>();
      // The future from connect completes once the connection is made; the reply itself is awaited
      // separately through first.
      WebSockets.connect(uri, KryoCodec.KRYO_CEC, sendAndAwait(ImmutableList.of("a", 1), first)).get(10, SECONDS);
      // The reply decodes to an equal Guava map: listener 1 with the list that was sent.
      assertEquals(ImmutableMap.of("listener", 1, "received", ImmutableList.of("a", 1)), first.get(10, SECONDS));

      CompletableFuture<Object> second = new CompletableFuture<>();
      WebSockets.connect(uri, KryoCodec.KRYO_CEC, sendAndAwait(ImmutableList.of("b"), second)).get(10, SECONDS);
      assertEquals(ImmutableMap.of("listener", 2, "received", ImmutableList.of("b")), second.get(10, SECONDS));
      // Two connections gave exactly two supplier calls.
      assertEquals(2, listeners.get());
    } finally {
      server.stop();
    }
  }

  @Test
  void textIsEchoedAndAServerCloseReachesTheClient() throws Exception
  {
    CompletableFuture<RemoteEndpoint<String>> serverSide = new CompletableFuture<>();
    // Without codec classes the endpoint exchanges plain Strings.
    ServerEndpointConfig config = WebSockets.createServerConfig("/text", () -> new WebSocketListener<String, String>()
    {
      @Override
      public void onMessage(String message, RemoteEndpoint<String> endpoint)
      {
        endpoint.send("echo " + message);
        // The server's endpoint is handed to the test only after the echo is sent, so the test can
        // later close the connection from the server side.
        serverSide.complete(endpoint);
      }
    });
    int port = freePort();
    ServerContainer server = WebSockets.startServer("/", port, config);
    try {
      CompletableFuture<String> echo = new CompletableFuture<>();
      CompletableFuture<String> closed = new CompletableFuture<>();
      WebSockets.connect("ws://localhost:" + port + "/text", new WebSocketListener<String, String>()
      {
        @Override
        public void onOpened(RemoteEndpoint<String> endpoint)
        {
          endpoint.send("hello");
        }

        @Override
        public void onMessage(String message, RemoteEndpoint<String> endpoint)
        {
          echo.complete(message);
        }

        @Override
        public void onClosed(CloseReason.CloseCodes closeCodes, String reason)
        {
          closed.complete(closeCodes + " " + reason);
        }
      }).get(10, SECONDS);
      assertEquals("echo hello", echo.get(10, SECONDS));

      RemoteEndpoint<String> endpoint = serverSide.get(10, SECONDS);
      // A close with only a reason reaches the client as NORMAL_CLOSURE with that same reason.
      endpoint.close("reason");
      assertEquals(CloseReason.CloseCodes.NORMAL_CLOSURE + " reason", closed.get(10, SECONDS));
      // Once closed, the server-side endpoint reports that it is no longer open.
      assertFalse(endpoint.isOpen());
    } finally {
      server.stop();
    }
  }

  @Test
  void aCloseCodeThatCloseCodesDoesNotNameStillReachesTheListener() throws Exception
  {
    CompletableFuture<String> closed = new CompletableFuture<>();
    ServerEndpointConfig config = WebSockets.createServerConfig("/text", () -> new WebSocketListener<String, String>()
    {
      @Override
      public void onClosed(CloseReason.CloseCodes closeCodes, String reason)
      {
        closed.complete(closeCodes + " " + reason);
      }
    });
    int port = freePort();
    ServerContainer server = WebSockets.startServer("/", port, config);
    try {
      // An empty anonymous listener compiles because every WebSocketListener callback overridden
      // in this document is optional; the client only needs a Session to close.
      Session session = WebSockets.connect("ws://localhost:" + port + "/text", new WebSocketListener<String, String>()
      {
      }).get(10, SECONDS);
      // 4000 matches no CloseCodes constant, so the server listener gets a null closeCodes, and
      // the text becomes "null left the game" while the reason still arrives.
      session.close(new CloseReason(CloseReason.CloseCodes.getCloseCode(4000), "left the game"));
      assertEquals("null left the game", closed.get(10, SECONDS));
    } finally {
      server.stop();
    }
  }

  @Test
  void jacksonEndpointsExchangeJson() throws Exception
  {
    ObjectMapper mapper = new ObjectMapper();
    // configure sets the target type, Map, and the mapper on the server config that
    // createServerConfig returns, and passes it back for startServer.
    ServerEndpointConfig config = JacksonCodec.configure(
        WebSockets.createServerConfig("/json", JacksonCodec.class, JacksonCodec.class,
            () -> new WebSocketListener<Object, Object>()
            {
              @Override
              public void onMessage(Object message, RemoteEndpoint<Object> endpoint)
              {
                endpoint.send(message);
              }
            }),
        Map.class, mapper);
    int port = freePort();
    ServerContainer server = WebSockets.startServer("/", port, config);
    try {
      Map<String, Object> sent = ImmutableMap.of("name", "Ann", "moves", ImmutableList.of(14, 46));
      CompletableFuture<Object> reply = new CompletableFuture<>();
      // The client config gets the same type and mapper on top of the ready-made JACKSON_CEC.
      WebSockets.connect("ws://localhost:" + port + "/json", JacksonCodec.configure(JacksonCodec.JACKSON_CEC, Map.class, mapper),
          sendAndAwait(sent, reply)).get(10, SECONDS);
      // Jackson reads the JSON object back as a Map whose numbers are Integers and whose array is
      // a List, so it equals the Guava map that was sent.
      assertEquals(sent, reply.get(10, SECONDS));
    } finally {
      server.stop();
    }
  }
}

package uk.ac.elrador.cs.wskit;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.concurrent.Future;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.Decoder;
import javax.websocket.DeploymentException;
import javax.websocket.Encoder;
import javax.websocket.HandshakeResponse;
import javax.websocket.Session;
import javax.websocket.server.HandshakeRequest;
import javax.websocket.server.ServerEndpointConfig;

import org.glassfish.tyrus.client.ClientManager;
import org.glassfish.tyrus.client.ClientProperties;
import org.glassfish.tyrus.container.grizzly.server.GrizzlyServerContainer;
import org.glassfish.tyrus.spi.ServerContainer;

/**
 * Simplifies the creation of both server and client side WebSocket endpoints.
 */
public class WebSockets
{
  private WebSockets()
  {
  }

  /**
   * Creates a {@link javax.websocket.server.ServerEndpointConfig} for the given {@link ServerEndpoint} suitable
   * for deploying into a WebSocket {@link javax.websocket.server.ServerContainer}. The given {@link Supplier} of
   * {@link uk.ac.elrador.cs.wskit.WebSocketListener} is responsible for creating the object responsible for processing
   * messages <em>received</em> by the server on each connection.
   * @param endpointPath the URI that the endpoint will be available on
   * @param encoder the {@link javax.websocket.Encoder} used to encode outgoing messages
   * @param decoder the {@link javax.websocket.Decoder} used to decode incoming messages
   * @param <M> message type handled
   * @param <RM> message type sent
   * @param listenerSupplier supplier of {@link uk.ac.elrador.cs.wskit.WebSocketListener} handling incoming messages
   * @return full constructed configuration
   */

  public static <M, RM> ServerEndpointConfig createServerConfig(String endpointPath,
      Class<? extends Encoder> encoder,
      Class<? extends Decoder> decoder,
      Supplier<WebSocketListener<M, RM>> listenerSupplier)
  {
    // The endpoint class only satisfies the builder. The configurator creates the real instances,
    // one per connection, each with a fresh listener from the supplier.
    return ServerEndpointConfig.Builder.create(WebSocketEndpoint.class, endpointPath).
        configurator(new SuppliedEndpointConfigurator<>(WebSocketEndpoint::new, listenerSupplier)).
        encoders(Collections.singletonList(encoder)).
        decoders(Collections.singletonList(decoder)).
        build();
  }

  /**
   * Creates a {@link javax.websocket.server.ServerEndpointConfig} for the given {@link ServerEndpoint} suitable
   * for deploying into a WebSocket {@link javax.websocket.server.ServerContainer}. The given {@link Supplier} of
   * {@link uk.ac.elrador.cs.wskit.WebSocketListener} is responsible for creating the object responsible for processing
   * messages <em>received</em> by the server on each connection. <strong>Sets the endpoint type to text</strong>.
   * @param endpointPath the URI that the endpoint will be available on
   * @param listenerSupplier supplier of {@link uk.ac.elrador.cs.wskit.WebSocketListener} handling incoming messages
   * @return full constructed configuration
   */
  public static ServerEndpointConfig createServerConfig(String endpointPath,
      Supplier<WebSocketListener<String, String>> listenerSupplier)
  {
    // No encoders or decoders are registered: the text endpoint sends with sendText and receives
    // plain Strings.
    return ServerEndpointConfig.Builder.create(TextWebSocketEndpoint.class, endpointPath).
        configurator(new SuppliedEndpointConfigurator<>(TextWebSocketEndpoint::new, listenerSupplier)).
        build();
  }

  /**
   * Starts up a Grizzly-backed Java WebSocket server bound to the given {@link Supplier} of
   * {@link uk.ac.elrador.cs.wskit.WebSocketListener}'s created from the specified {@link ServerEndpointConfig}'s.
   * @param rootPath root path of all endpoints
   * @param port port to start the server on
   * @param configs collection of endpoint configurations
   * @return the {@link ServerContainer} that backs the WebSocket endpoints
   * @throws DeploymentException thrown if the selected {@link ServerEndpoint} has a problem
   * @throws IOException thrown if the server can't be started
   */
  public static ServerContainer startServer(String rootPath, int port, ServerEndpointConfig... configs)
      throws DeploymentException, IOException
  {
    // All endpoints are added before start, so each is deployed when the server comes up.
    ServerContainer container = GrizzlyServerContainer.createServerContainer();

    for (ServerEndpointConfig config : configs) {
      container.addEndpoint(config);
    }

    // Each endpoint path is served beneath rootPath on the given port.
    container.start(rootPath, port);

    return container;
  }

  /**
   * Produces a {@link javax.websocket.ClientEndpointConfig} for the given {@link javax.websocket.Encoder}
   * and {@link javax.websocket.Decoder} suitable for connecting to a WebSocket server.  This should not
   * be used where the parameterized types of the <jsr-356 WebSocket> api can not be used (i.e. endpoints
   * with a text type).  This signature is more compatible for types such as <em>jackson</em> or
   * <em>kryo</em>.
   *
   * @param encoder user specified {@link javax.websocket.Encoder}
   * @param decoder user specified {@link javax.websocket.Decoder}
   * @return full constructed configuration
   * @see {@link uk.ac.elrador.cs.wskit.JacksonCodec}
   * @see {@link uk.ac.elrador.cs.wskit.KryoCodec}
   */
  public static ClientEndpointConfig createClientConfig(Class<? extends Encoder> encoder,
      Class<? extends Decoder> decoder)
  {
    // The codecs are created per endpoint and get this config in init. JacksonCodec and KryoCodec
    // read their settings from its user properties, so set those on this config.
    return ClientEndpointConfig.Builder.create().
        encoders(Collections.singletonList(encoder)).
        decoders(Collections.singletonList(decoder)).
        build();
  }

  /**
   * Produces a {@link javax.websocket.ClientEndpointConfig} for use with connecting to a WebSocket proxy.
   * This assumes that no negotiation or desecration needs to be done.  This should be used when the
   * parameterized types of the <jsr-356 WebSocket> api can be used (i.e. endpoints with a text type).
   * @return full constructed configuration
   */
  public static ClientEndpointConfig createClientConfig()
  {
    // Without codecs, only Strings and other types the container handles natively can be sent or
    // received.
    return ClientEndpointConfig.Builder.create().build();
  }

  /**
   * Creates a client connection to the given WebSocket proxy locator.  This will create an internal
   * {@link WebSocketEndpoint} that will delegate to the supplied {@link uk.ac.elrador.cs.wskit.WebSocketListener}.
   * To use the parameterized types of the <jsr-356 WebSocket> api (i.e. endpoints with a text type),
   * use the {@link #connect(String, WebSocketListener)} method.
   * @param uri the full url to the endpoint
   * @param config the client configuration used for negotiation
   * @param listener the callback
   * @param <M> message type received
   * @param <RM> message type sent
   * @return a {@link java.util.concurrent.Future} to the open {@link Session}
   * @throws URISyntaxException
   * @throws DeploymentException
   */
  public static <M, RM> Future<Session> connect(String uri,
                                                ClientEndpointConfig config,
                                                WebSocketListener<M, RM> listener)
      throws URISyntaxException, DeploymentException
  {
    // Each call creates its own ClientManager. The handshake timeout is in milliseconds, so 15000
    // allows 15 seconds.
    final ClientManager client = ClientManager.createClient();
    client.getProperties().put(ClientProperties.HANDSHAKE_TIMEOUT, 15000);
    // Returns before the handshake completes. onOpened runs once the connection opens, and
    // connection failures surface through the Future.
    return client.asyncConnectToServer(new WebSocketEndpoint<>(listener), config, new URI(uri));
  }

  /**
   * Creates a client connection to the given WebSocket proxy locator.  This will create an internal
   * {@link TextWebSocketEndpoint} that will delegate to the supplied {@link uk.ac.elrador.cs.wskit.WebSocketListener}.
   * This should be used when using the parameterized types of the <jsr-356 WebSocket> api (i.e. endpoints with a
   * text type) and uses a default configuration.
   * @param uri the full url to the endpoint
   * @param listener the callback
   * @return a {@link java.util.concurrent.Future} to the open {@link Session}
   * @throws URISyntaxException
   * @throws DeploymentException
   */
  public static <M, RM> Future<Session> connect(final String uri, final WebSocketListener<String, String> listener)
      throws URISyntaxException, DeploymentException
  {
    final ClientManager client = ClientManager.createClient();
    client.getProperties().put(ClientProperties.HANDSHAKE_TIMEOUT, 15000);
    // A fresh empty config is used because text is sent and received without codecs.
    return client.asyncConnectToServer(new TextWebSocketEndpoint(listener), ClientEndpointConfig.Builder.create().build(), new URI(uri));
  }

  /**
   * Replaces the container's reflective endpoint creation so each connection's endpoint wraps a
   * listener from the supplier.
   */
  private static class SuppliedEndpointConfigurator<M, RM> extends ServerEndpointConfig.Configurator
  {
    private final Function<WebSocketListener<M, RM>, Object> endpointCreator;
    private final Supplier<WebSocketListener<M, RM>> listenerSupplier;
    final static String SEC_WEB_SOCKET_EXTENSIONS = "Sec-WebSocket-Extensions";

    SuppliedEndpointConfigurator(Function<WebSocketListener<M, RM>, Object> endpointCreator,
        Supplier<WebSocketListener<M, RM>> listenerSupplier)
    {
      this.endpointCreator = endpointCreator;
      this.listenerSupplier = listenerSupplier;
    }

    @Override
    public void modifyHandshake(ServerEndpointConfig sec, HandshakeRequest request, HandshakeResponse response)
    {
      // The extensions header is removed from the response before the default handling, so the
      // server accepts none of the extensions the client offered.
      response.getHeaders().remove(SEC_WEB_SOCKET_EXTENSIONS);
      super.modifyHandshake(sec, request, response);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getEndpointInstance(final Class<T> endpointClass) throws InstantiationException
    {
      // Runs once per connection and ignores endpointClass. The creator must return the endpoint
      // type the config was built for.
      return (T)endpointCreator.apply(listenerSupplier.get());
    }
  }
}

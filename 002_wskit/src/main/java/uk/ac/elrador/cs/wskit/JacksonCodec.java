/*
 * Bridges WebSocket text messages and Jackson JSON. configure stores an ObjectMapper and a target
 * class in an EndpointConfig's user properties, and init reads them back before any encode or
 * decode. encode writes any object as a JSON string, and decode reads a string into the stored
 * class. A config not passed through configure makes init throw IllegalArgumentException.
 */
package uk.ac.elrador.cs.wskit;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Collections;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.DecodeException;
import javax.websocket.Decoder;
import javax.websocket.EncodeException;
import javax.websocket.Encoder;
import javax.websocket.EndpointConfig;

public class JacksonCodec<T extends Object> implements Encoder.Text<Object>, Decoder.Text<Object>
{
  private Class<T> type;
  private ObjectMapper mapper;
  private final static String MAPPER = "mapper";
  private final static String TYPE = "type";

  /**
   * Names this codec as both encoder and decoder but sets no mapper or type, so pass it through
   * configure before connecting or init fails.
   */
  public static final ClientEndpointConfig JACKSON_CEC = ClientEndpointConfig.Builder.create().encoders(Collections.singletonList(JacksonCodec.class)).
      decoders(Collections.singletonList(JacksonCodec.class)).build();

  /**
   * Writes into the config's user-property map and returns the same config, so it can wrap a
   * builder's result inline.
   */
  public static <C extends EndpointConfig> C configure(C config, Class<?> clazz, ObjectMapper mapper)
  {
    config.getUserProperties().put(MAPPER, mapper);
    config.getUserProperties().put(TYPE, clazz);
    return config;
  }

  @Override
  public void init(final EndpointConfig config)
  {
    mapper = (ObjectMapper)config.getUserProperties().get(MAPPER);
    if (mapper == null) {
      throw new IllegalArgumentException("Mapper was never set");
    }
    type = (Class<T>)config.getUserProperties().get(TYPE);
    if (type == null) {
      throw new IllegalArgumentException("Class<T> was never set");
    }
  }

  @Override
  public void destroy()
  {
  }

  @Override
  public String encode(final Object object) throws EncodeException
  {
    try {
      return mapper.writeValueAsString(object);
    } catch (JsonProcessingException e) {
      throw new EncodeException(object, "Jackson was unable to encode message", e);
    }
  }

  @Override
  public T decode(final String s) throws DecodeException
  {
    try {
      // Every message becomes an instance of the stored class, and parse or mapping errors become
      // DecodeException carrying the raw text.
      return mapper.readValue(s, type);
    } catch (IOException e) {
      throw new DecodeException(s, "Jackson was unable to decode message", e);
    }
  }

  @Override
  public boolean willDecode(final String s)
  {
    // Accepts every message, so malformed JSON reaches decode and fails there instead of being
    // skipped.
    return true;
  }
}

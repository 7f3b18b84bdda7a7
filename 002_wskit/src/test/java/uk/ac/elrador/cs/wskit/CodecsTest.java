/*
 * Round-trips a fixed set of collections through KryoCodec and through the separate KryoEncoder
 * and KryoDecoder, each configured through an endpoint config's user properties. It checks that a
 * frame naming a class that was never registered is refused, and that JacksonCodec fails its init
 * without a mapper and rejects malformed JSON.
 */
package uk.ac.elrador.cs.wskit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Output;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.DecodeException;
import javax.websocket.EndpointConfig;

import org.junit.jupiter.api.Test;

class CodecsTest
{
  /**
   * Holds a Guava list, a Guava set, a Guava map whose value is a plain ArrayList, and an
   * Arrays.asList list; the ArrayList is the one class each Kryo case registers by hand.
   */
  private static final List<Object> VALUES = Arrays.asList(
      ImmutableList.of("a", "b"),
      ImmutableSet.of(3, 1, 2),
      ImmutableMap.of("scores", new ArrayList<>(Arrays.asList(14, 46))),
      Arrays.asList("x", "y"));

  private static EndpointConfig config()
  {
    // A fresh client config provides the user-properties map that registerClasses writes into and
    // that init reads.
    return ClientEndpointConfig.Builder.create().build();
  }

  /** A frame from a peer whose Kryo needs no registration: it names the class of the LinkedList it holds. */
  private static ByteBuffer unregisteredFrame()
  {
    // A default Kryo with writeClassAndObject puts the LinkedList's class into the frame; the
    // codecs under test never registered LinkedList, so decoding this must fail.
    Output output = new Output(256);
    new Kryo().writeClassAndObject(output, new LinkedList<>(Arrays.asList("a", "b")));
    return ByteBuffer.wrap(output.toBytes());
  }

  @Test
  void kryoCodecRoundTripsCollections() throws Exception
  {
    EndpointConfig config = config();
    // Registration goes into the config's user properties before init is called with that config.
    KryoCodec.registerClasses(config.getUserProperties(), getClass().getClassLoader(), ArrayList.class);
    KryoCodec codec = new KryoCodec();
    codec.init(config);
    for (Object value : VALUES) {
      assertEquals(value, codec.decode(codec.encode(value)));
    }
    // The decoder refuses the unregistered frame with an IllegalArgumentException.
    assertThrows(IllegalArgumentException.class, () -> codec.decode(unregisteredFrame()));
  }

  @Test
  void kryoEncoderAndDecoderRoundTripCollections() throws Exception
  {
    EndpointConfig config = config();
    // Kryos.registerClasses fills in the user properties that the separate encoder and decoder
    // read at init.
    Kryos.registerClasses(config.getUserProperties(), getClass().getClassLoader(), ArrayList.class);
    KryoEncoder encoder = new KryoEncoder();
    KryoDecoder decoder = new KryoDecoder();
    encoder.init(config);
    decoder.init(config);
    for (Object value : VALUES) {
      assertEquals(value, decoder.decode(encoder.encode(value)));
    }
    // one pair, as on one connection: a HashMap must come through after the first as well
    for (Object value : Arrays.asList(new HashMap<>(Map.of("move", 13)), new HashMap<>(Map.of("move", 14)))) {
      // Two HashMaps in turn through the same encoder and decoder: the second must decode as well
      // as the first.
      assertEquals(value, decoder.decode(encoder.encode(value)));
    }
    assertThrows(IllegalArgumentException.class, () -> decoder.decode(unregisteredFrame()));
  }

  @Test
  void jacksonCodecRefusesAMissingMapperAndMalformedJson()
  {
    // init on a JacksonCodec whose config was never passed through configure fails with this exact
    // message.
    IllegalArgumentException noMapper = assertThrows(IllegalArgumentException.class, () -> new JacksonCodec<>().init(config()));
    assertEquals("Mapper was never set", noMapper.getMessage());

    JacksonCodec<Map<?, ?>> codec = new JacksonCodec<>();
    // configure sets the target type, Map, and the mapper on the config before init reads them.
    codec.init(JacksonCodec.configure(config(), Map.class, new ObjectMapper()));
    // The JSON stops after the colon, so decode throws the WebSocket DecodeException.
    assertThrows(DecodeException.class, () -> codec.decode("{\"name\": "));
  }
}

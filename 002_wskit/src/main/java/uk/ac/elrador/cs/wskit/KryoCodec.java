/*
 * Encodes and decodes WebSocket binary messages with Kryo, writing each object's class id with it
 * so decode can rebuild any registered type. registerClasses puts a class list and an optional
 * class loader into a user-property map. init reads them and builds one Kryo per codec instance
 * with registration required. It also adds serializers for Guava collections, unmodifiable and
 * synchronized JDK wrappers, Arrays.asList and HashMap. encode and decode lock on that Kryo
 * because one instance must not run two calls at once, and destroy resets it.
 */
package uk.ac.elrador.cs.wskit;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.ByteBufferInput;
import com.esotericsoftware.kryo.io.ByteBufferOutput;

import de.javakaffee.kryoserializers.ArraysAsListSerializer;
import de.javakaffee.kryoserializers.SynchronizedCollectionsSerializer;
import de.javakaffee.kryoserializers.UnmodifiableCollectionsSerializer;
import de.javakaffee.kryoserializers.guava.ArrayListMultimapSerializer;
import de.javakaffee.kryoserializers.guava.HashMultimapSerializer;
import de.javakaffee.kryoserializers.guava.ImmutableListSerializer;
import de.javakaffee.kryoserializers.guava.ImmutableMapSerializer;
import de.javakaffee.kryoserializers.guava.ImmutableMultimapSerializer;
import de.javakaffee.kryoserializers.guava.ImmutableSetSerializer;
import de.javakaffee.kryoserializers.guava.LinkedHashMultimapSerializer;
import de.javakaffee.kryoserializers.guava.LinkedListMultimapSerializer;
import de.javakaffee.kryoserializers.guava.ReverseListSerializer;
import de.javakaffee.kryoserializers.guava.TreeMultimapSerializer;
import de.javakaffee.kryoserializers.guava.UnmodifiableNavigableSetSerializer;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.DecodeException;
import javax.websocket.Decoder;
import javax.websocket.EncodeException;
import javax.websocket.Encoder;
import javax.websocket.EndpointConfig;

import org.objenesis.strategy.StdInstantiatorStrategy;

public class KryoCodec implements Encoder.Binary<Object>, Decoder.Binary<Object>
{
  /**
   * Registers no application classes, so with this config only types Kryo registers by default or
   * init adds itself can be sent.
   */
  public static final ClientEndpointConfig KRYO_CEC = ClientEndpointConfig.Builder.create().encoders(Collections.singletonList(KryoCodec.class)).
      decoders(Collections.singletonList(KryoCodec.class)).build();

  private final static String CLASSES = "classes";
  private final static String LOADER = "loader";
  private Kryo kryo;

  /**
   * Call on the endpoint config's user properties before init runs. Both peers should register the
   * same classes in the same order, because Kryo gives registered classes ids by order and those
   * ids are what is written.
   */
  public static void registerClasses(Map<String, Object> map, ClassLoader loader, Class<?>... classes)
  {
    map.put(CLASSES, classes);
    map.put(LOADER, loader);
  }

  @Override
  public ByteBuffer encode(final Object object) throws EncodeException
  {
    // Encode and decode share one Kryo, so both lock on it to keep its internal state from
    // interleaving.
    synchronized (kryo) {
      // Starts with a 2048-byte buffer, and a maximum of -1 lets it grow without limit for large
      // objects.
      final ByteBufferOutput output = new ByteBufferOutput(2048, -1);
      kryo.writeClassAndObject(output, object);
      final ByteBuffer buffer = output.getByteBuffer();
      // Rewinds to the first byte so the container sends the written data from its start.
      buffer.position(0);
      return buffer;
    }
  }

  @Override
  public boolean willDecode(final ByteBuffer byteBuffer)
  {
    // Accepts every binary message, so a bad payload fails inside decode rather than being passed
    // over.
    return true;
  }

  @Override
  public Object decode(final ByteBuffer byteBuffer) throws DecodeException
  {
    synchronized (kryo) {
      // Reads the class id written by writeClassAndObject, so a class not registered here fails to
      // decode.
      return kryo.readClassAndObject(new ByteBufferInput(byteBuffer));
    }
  }

  @Override
  public void init(final EndpointConfig config)
  {
    kryo = new Kryo();
    // Tries a no-argument constructor first and otherwise falls back to Objenesis, so classes
    // without one can still be decoded.
    kryo.setInstantiatorStrategy(new Kryo.DefaultInstantiatorStrategy(new StdInstantiatorStrategy()));
    // Sending an unregistered class throws instead of writing its full name, which keeps messages
    // compact and limits what can be decoded.
    kryo.setRegistrationRequired(true);
    Map<String, Object> map = config.getUserProperties();
    Class<?>[] classes = (Class<?>[])map.get(CLASSES);
    ClassLoader loader = (ClassLoader)map.get(LOADER);
    // Both properties are optional: no classes means only the built-in registrations, and no
    // loader keeps Kryo's default.
    if (classes != null) {
      for (Class<?> c : classes) {
        kryo.register(c);
      }
    }
    if (loader != null) {
      kryo.setClassLoader(loader);
    }
    // These registrations run after the application classes, so the ids they receive depend on how
    // many classes were registered above.
    ImmutableListSerializer.registerSerializers(kryo);
    ImmutableSetSerializer.registerSerializers(kryo);
    ImmutableMapSerializer.registerSerializers(kryo);
    ImmutableMultimapSerializer.registerSerializers(kryo);
    ReverseListSerializer.registerSerializers(kryo);
    UnmodifiableNavigableSetSerializer.registerSerializers(kryo);
    ArrayListMultimapSerializer.registerSerializers(kryo);
    HashMultimapSerializer.registerSerializers(kryo);
    LinkedHashMultimapSerializer.registerSerializers(kryo);
    LinkedListMultimapSerializer.registerSerializers(kryo);
    TreeMultimapSerializer.registerSerializers(kryo);
    UnmodifiableCollectionsSerializer.registerSerializers(kryo);
    SynchronizedCollectionsSerializer.registerSerializers(kryo);
    // Arrays.asList returns a private JDK class, so its class is taken from a throwaway list.
    kryo.register(Arrays.asList("").getClass(), new ArraysAsListSerializer());
    // ImmutableMapSerializer writes and reads the entries as a HashMap
    kryo.register(HashMap.class);
  }

  @Override
  public void destroy()
  {
    kryo.reset();
  }
}

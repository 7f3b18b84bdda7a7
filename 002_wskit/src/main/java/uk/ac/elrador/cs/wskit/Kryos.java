/*
 * Carries shared Kryo settings between endpoint configuration and the codecs: registerClasses
 * stores an ordered class array and a class loader in the user-properties map, and setup, called
 * from both codecs' init, reads them back and prepares a Kryo. Kryo numbers registrations in the
 * order they happen, so the class array and the fixed serializer list below fix the ids both ends
 * must agree on.
 */
package uk.ac.elrador.cs.wskit;

import com.esotericsoftware.kryo.Kryo;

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

import java.util.Arrays;
import java.util.Map;

import javax.websocket.EndpointConfig;

import org.objenesis.strategy.StdInstantiatorStrategy;

public class Kryos {

  private static final String CLASSES = "classes";

  private static final String LOADER = "loader";

  private Kryos() {
  }

  /**
   * Callers pass the endpoint config's user properties; a later call replaces the earlier array
   * and loader.
   */
  public static void registerClasses(Map<String, Object> map, ClassLoader loader, Class<?>... classes) {
    map.put(CLASSES, classes);
    map.put(LOADER, loader);
  }

  static void setup(EndpointConfig config, Kryo kryo) {
    Kryo.DefaultInstantiatorStrategy strategy = new Kryo.DefaultInstantiatorStrategy();
    // Classes with a no-argument constructor are built through it; others fall back to Objenesis,
    // which creates instances without running a constructor.
    strategy.setFallbackInstantiatorStrategy(new StdInstantiatorStrategy());
    kryo.setInstantiatorStrategy(strategy);
    Map<String, Object> map = config.getUserProperties();
    // Both keys are optional; a value of another type under either key fails with
    // ClassCastException.
    Class<?>[] classes = (Class[]) map.get(CLASSES);
    ClassLoader loader = (ClassLoader) map.get(LOADER);
    if (classes != null) {
      for (Class<?> c : classes) {
        kryo.register(c);
      }
    }
    if (loader != null) {
      kryo.setClassLoader(loader);
    }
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
    // Arrays.asList returns a private JDK class that cannot be named, so a sample list supplies
    // it.
    kryo.register(Arrays.asList("").getClass(), new ArraysAsListSerializer());
  }

}

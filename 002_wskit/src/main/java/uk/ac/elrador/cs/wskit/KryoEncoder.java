/*
 * Serializes any object to a binary WebSocket message, writing its class id ahead of its data,
 * with a Kryo instance created in init.
 */
package uk.ac.elrador.cs.wskit;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.ByteBufferOutput;

import java.nio.ByteBuffer;
import java.util.HashMap;

import javax.websocket.EncodeException;
import javax.websocket.Encoder;
import javax.websocket.EndpointConfig;

public class KryoEncoder implements Encoder.Binary<Object> {

  private Kryo kryo;

  @Override
  public ByteBuffer encode(Object object) throws EncodeException {
    // Starts at 2048 bytes; the -1 maximum lets the buffer grow without limit for larger objects.
    ByteBufferOutput output = new ByteBufferOutput(2048, -1);
    kryo.writeClassAndObject(output, object);
    ByteBuffer buffer = output.getByteBuffer();
    // Rewinds so the container sends from the first written byte.
    buffer.position(0);
    return buffer;
  }

  @Override
  public void init(EndpointConfig config) {
    kryo = new Kryo();
    Kryos.setup(config, kryo);
    // KryoDecoder registers HashMap too, so that a HashMap travels by the same id both ways
    kryo.register(HashMap.class);
  }

  @Override
  public void destroy() {
    kryo.reset();
  }

}

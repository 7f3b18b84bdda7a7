/*
 * Turns each binary WebSocket message back into an object with a Kryo instance built in init,
 * which must mirror KryoEncoder's registrations so class ids match.
 */
package uk.ac.elrador.cs.wskit;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.ByteBufferInput;

import java.nio.ByteBuffer;
import java.util.HashMap;

import javax.websocket.DecodeException;
import javax.websocket.Decoder;
import javax.websocket.EndpointConfig;

public class KryoDecoder implements Decoder.Binary<Object> {

  private Kryo kryo;

  @Override
  public Object decode(ByteBuffer bytes) throws DecodeException {
    return kryo.readClassAndObject(new ByteBufferInput(bytes));
  }

  @Override
  public boolean willDecode(ByteBuffer bytes) {
    // Accepts every message; a payload naming an unregistered class fails later in decode.
    return true;
  }

  @Override
  public void init(EndpointConfig config) {
    kryo = new Kryo();
    Kryos.setup(config, kryo);
    kryo.setRegistrationRequired(true);
    // ImmutableMapSerializer reads the entries as a HashMap
    kryo.register(HashMap.class);
  }

  @Override
  public void destroy() {
    kryo.reset();
  }

}

/*
 * Checks that TypedDispatch sends a message to the consumer registered for its exact class and
 * falls back to otherwise for any other class, including subclasses of a registered type.
 */
package uk.ac.elrador.cs.wskit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class TypedDispatchTest
{
  @Test
  void messagesGoToTheConsumerOfTheirExactClassOrElseToOtherwise()
  {
    List<String> calls = new ArrayList<>();
    Consumer<Object> dispatch = TypedDispatch.of(Object.class)
        .when(String.class, s -> calls.add("string " + s))
        .when(Number.class, n -> calls.add("number " + n))
        .otherwise(o -> calls.add("other " + o));

    dispatch.accept("hi");
    // 42 is boxed to an Integer, which is not exactly Number, so it goes to otherwise, as does the
    // Boolean.
    dispatch.accept(42);
    dispatch.accept(true);

    assertEquals(Arrays.asList("string hi", "other 42", "other true"), calls);
  }
}

/*
 * Builds a Consumer that routes each value to the handler registered for its runtime class with
 * when, and otherwise to a fallback.
 */
package uk.ac.elrador.cs.wskit;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

public class TypedDispatch<T>
{
  private final Map<Class<? extends T>, Consumer<? extends T>> dispatchMap = new HashMap<>();

  private TypedDispatch()
  {
  }

  @SuppressWarnings("UnusedParameters")
  public static <T> TypedDispatch<T> of(Class<T> clazz)
  {
    return new TypedDispatch<>();
  }

  public <D extends T> TypedDispatch<T> when(Class<D> clazz, Consumer<D> consumer)
  {
    dispatchMap.put(Objects.requireNonNull(clazz), Objects.requireNonNull(consumer));
    return this;
  }

  public Consumer<T> otherwise(Consumer<T> consumer)
  {
   return (t) -> {
     ((Consumer<T>)dispatchMap.getOrDefault(t.getClass(), Objects.requireNonNull(consumer))).accept(t);
   };
  }
}

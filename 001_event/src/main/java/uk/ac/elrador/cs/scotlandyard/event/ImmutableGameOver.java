package uk.ac.elrador.cs.scotlandyard.event;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

import uk.ac.elrador.cs.scotlandyard.model.Colour;

/**
 * Immutable implementation of {@link GameOver}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableGameOver.builder()}.
 */
@ParametersAreNonnullByDefault
@Immutable
@CheckReturnValue
public final class ImmutableGameOver implements GameOver {
  private final ImmutableSet<Colour> winners;
  private final GameOver.Reason reason;

  private ImmutableGameOver(Iterable<Colour> winners, GameOver.Reason reason) {
    // Sets.immutableEnumSet drops repeated colours and throws on a null element. This set never
    // holds duplicates and never holds null.
    this.winners = Sets.immutableEnumSet(winners);
    // A missing reason fails here, at construction, rather than later when reason() is read.
    this.reason = Objects.requireNonNull(reason, "reason");
  }

  /**
   * This constructor does no checks. Callers must pass values that are already non-null and
   * already turned into an enum set; the with* methods and build() do that first.
   */
  private ImmutableGameOver(
      ImmutableGameOver original,
      ImmutableSet<Colour> winners,
      GameOver.Reason reason) {
    this.winners = winners;
    this.reason = reason;
  }

  /**
   * @return The value of the {@code winners} attribute
   */
  @Override
  public ImmutableSet<Colour> winners() {
    return winners;
  }

  /**
   * @return The value of the {@code reason} attribute
   */
  @Override
  public GameOver.Reason reason() {
    return reason;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link GameOver#winners() winners} attribute.
   * Enum constants set will be used to produce an {@link java.util.EnumSet EnumSet}. 
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableGameOver withWinners(Colour... elements) {
    // The varargs form always builds a new instance, even when the colours match the current set.
    ImmutableSet<Colour> newValue = Sets.immutableEnumSet(Arrays.asList(elements));
    return new ImmutableGameOver(this, newValue, this.reason);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link GameOver#winners() winners} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning
   * {@code this}.
   * @param elements An iterable of winners elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableGameOver withWinners(Iterable<Colour> elements) {
    // Only the very same set instance returns this. An equal but distinct iterable still produces
    // a new, equal copy.
    if (this.winners == elements) return this;
    ImmutableSet<Colour> newValue = Sets.immutableEnumSet(elements);
    return new ImmutableGameOver(this, newValue, this.reason);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link GameOver#reason() reason} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning
   * {@code this}.
   * @param value A new value for reason
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableGameOver withReason(GameOver.Reason value) {
    // The identity test runs before the null check. withReason(null) therefore only throws once
    // the current reason fails to match null, which it always does.
    if (this.reason == value) return this;
    GameOver.Reason newValue = Objects.requireNonNull(value, "reason");
    return new ImmutableGameOver(this, this.winners, newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableGameOver} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    // Only other ImmutableGameOver instances can be equal. Some other GameOver implementation with
    // the same values is never equal to this one.
    return another instanceof ImmutableGameOver
        && equalTo((ImmutableGameOver) another);
  }

  private boolean equalTo(ImmutableGameOver another) {
    return winners.equals(another.winners)
        && reason.equals(another.reason);
  }

  /**
   * Computes a hash code from attributes: {@code winners}, {@code reason}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // Each step computes h * 33 + attributeHash, because (h << 5) + h equals 33h; int overflow
    // wraps silently. For example, after winners the value is 5381 * 33 + winners.hashCode() =
    // 177573 + winners.hashCode().
    int h = 5381;
    // Attribute order affects the result, so keep it the same as the order used in equalTo.
    h += (h << 5) + winners.hashCode();
    h += (h << 5) + reason.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code GameOver} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return MoreObjects.toStringHelper("GameOver")
        .omitNullValues()
        .add("winners", winners)
        .add("reason", reason)
        .toString();
  }

  /**
   * Construct a new immutable {@code GameOver} instance.
   * @param winners The value for the {@code winners} attribute
   * @param reason The value for the {@code reason} attribute
   * @return An immutable GameOver instance
   */
  public static ImmutableGameOver of(Set<Colour> winners, GameOver.Reason reason) {
    return of((Iterable<Colour>) winners, reason);
  }

  /**
   * Construct a new immutable {@code GameOver} instance.
   * @param winners The value for the {@code winners} attribute
   * @param reason The value for the {@code reason} attribute
   * @return An immutable GameOver instance
   */
  public static ImmutableGameOver of(Iterable<Colour> winners, GameOver.Reason reason) {
    return new ImmutableGameOver(winners, reason);
  }

  /**
   * Creates an immutable copy of a {@link GameOver} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable GameOver instance
   */
  public static ImmutableGameOver copyOf(GameOver instance) {
    // An instance that is already immutable is shared, not copied.
    if (instance instanceof ImmutableGameOver) {
      return (ImmutableGameOver) instance;
    }
    return ImmutableGameOver.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableGameOver ImmutableGameOver}.
   * <pre>
   * ImmutableGameOver.builder()
   *    .addWinners|addAllWinners(uk.ac.elrador.cs.scotlandyard.model.Colour) // {@link GameOver#winners() winners} set
   *    .reason(uk.ac.elrador.cs.scotlandyard.event.GameOver.Reason) // required {@link GameOver#reason() reason}
   *    .build();
   * </pre>
   * @return A new ImmutableGameOver builder
   */
  public static ImmutableGameOver.Builder builder() {
    return new ImmutableGameOver.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableGameOver ImmutableGameOver}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @NotThreadSafe
  public static final class Builder {
    /**
     * Only reason is required. winners has no bit because an empty set is a valid value.
     */
    private static final long INIT_BIT_REASON = 0x1L;
    /**
     * The builder starts with the reason bit set. Each required setter clears its own bit, so zero
     * means everything required has been given.
     */
    private long initBits = 0x1L;

    /**
     * The plain ImmutableSet builder keeps duplicates out as they arrive. build() then converts
     * the result to an enum set.
     */
    private ImmutableSet.Builder<Colour> winners = ImmutableSet.builder();
    private @Nullable GameOver.Reason reason;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code GameOver} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder from(GameOver instance) {
      Objects.requireNonNull(instance, "instance");
      addAllWinners(instance.winners());
      reason(instance.reason());
      return this;
    }

    /**
     * Adds one element to {@link GameOver#winners() winners} set.
     * @param element A winners element
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder addWinners(Colour element) {
      winners.add(element);
      return this;
    }

    /**
     * Adds elements to {@link GameOver#winners() winners} set.
     * @param elements An array of winners elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder addWinners(Colour... elements) {
      winners.addAll(Arrays.asList(elements));
      return this;
    }


    /**
     * Sets or replaces all elements for {@link GameOver#winners() winners} set.
     * @param elements An iterable of winners elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder winners(Iterable<Colour> elements) {
      // A fresh builder throws away every winner added so far, which gives replace semantics
      // instead of add.
      this.winners = ImmutableSet.builder();
      return addAllWinners(elements);
    }

    /**
     * Adds elements to {@link GameOver#winners() winners} set.
     * @param elements An iterable of winners elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder addAllWinners(Iterable<Colour> elements) {
      this.winners.addAll(elements);
      return this;
    }

    /**
     * Initializes the value for the {@link GameOver#reason() reason} attribute.
     * @param reason The value for reason 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder reason(GameOver.Reason reason) {
      this.reason = Objects.requireNonNull(reason, "reason");
      // Setting reason again keeps the bit cleared, and the last value wins.
      initBits &= ~INIT_BIT_REASON;
      return this;
    }

    /**
     * Builds a new {@link ImmutableGameOver ImmutableGameOver}.
     * @return An immutable instance of GameOver
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableGameOver build() {
      // A non-zero value here can only mean that reason was never set.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      // Passing null as the first argument selects the constructor that does no checks. That is
      // sound here because reason(...) already rejected null and the enum set conversion rejects
      // null colours.
      return new ImmutableGameOver(null, Sets.immutableEnumSet(winners.build()), reason);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      // Lists the name of each required attribute whose bit is still set.
      if ((initBits & INIT_BIT_REASON) != 0) attributes.add("reason");
      return "Cannot build GameOver, some of required attributes are not set " + attributes;
    }
  }
}

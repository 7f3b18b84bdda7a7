package uk.ac.elrador.cs.scotlandyard.event;

import com.google.common.base.MoreObjects;
import com.google.common.collect.Lists;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.List;
import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

import uk.ac.elrador.cs.scotlandyard.model.Move;

/**
 * Tells the server which move the client has selected.
 *
 * @see Move
 */
@SuppressWarnings({"all"})
@ParametersAreNonnullByDefault
@CheckReturnValue
@Immutable
public final class ImmutableSelectMove implements SelectMove {
  private final Move selected;
  private final String token;

  private ImmutableSelectMove(Move selected, String token) {
    this.selected = Objects.requireNonNull(selected, "selected");
    this.token = Objects.requireNonNull(token, "token");
  }

  // Copy constructor used by withSelected, withToken and Builder.build. It skips null checks
  // because every caller has already validated both values; "original" is not read.
  private ImmutableSelectMove(
      ImmutableSelectMove original,
      Move selected,
      String token) {
    this.selected = selected;
    this.token = token;
  }

  /**
   * @return The value of the {@code selected} attribute
   */
  @Override
  public Move selected() {
    return selected;
  }

  /**
   * Any string use to identify the client.
   * @return The value of the {@code token} attribute
   */
  @Override
  public String token() {
    return token;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SelectMove#selected() selected} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for selected
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableSelectMove withSelected(Move value) {
    // Reference identity, not equals, decides whether to reuse this instance, so an equal but
    // distinct Move still yields a new copy. A null argument passes this check and fails on the
    // next line.
    if (this.selected == value) return this;
    Move newValue = Objects.requireNonNull(value, "selected");
    return new ImmutableSelectMove(this, newValue, this.token);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SelectMove#token() token} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for token
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableSelectMove withToken(String value) {
    // Value equality is used for strings, so an equal token returns this. A null argument makes
    // equals return false and is then rejected by requireNonNull.
    if (this.token.equals(value)) return this;
    String newValue = Objects.requireNonNull(value, "token");
    return new ImmutableSelectMove(this, this.selected, newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableSelectMove} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    // The instanceof check also rejects null and any other SelectMove implementation, so equality
    // holds only between two ImmutableSelectMove values.
    return another instanceof ImmutableSelectMove
        && equalTo((ImmutableSelectMove) another);
  }

  private boolean equalTo(ImmutableSelectMove another) {
    return selected.equals(another.selected)
        && token.equals(another.token);
  }

  /**
   * Computes a hash code from attributes: {@code selected}, {@code token}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // Starts at 5381 and folds each field in as h*33 + fieldHash, so "selected" enters first and
    // "token" last; swapping the two lines changes every hash. Overflow simply wraps, which is
    // fine for hashing.
    int h = 5381;
    h += (h << 5) + selected.hashCode();
    h += (h << 5) + token.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code SelectMove} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    // omitNullValues has no effect in practice, since both fields are always non-null.
    return MoreObjects.toStringHelper("SelectMove")
        .omitNullValues()
        .add("selected", selected)
        .add("token", token)
        .toString();
  }

  /**
   * Construct a new immutable {@code SelectMove} instance.
   * @param selected The value for the {@code selected} attribute
   * @param token The value for the {@code token} attribute
   * @return An immutable SelectMove instance
   */
  public static ImmutableSelectMove of(Move selected, String token) {
    return new ImmutableSelectMove(selected, token);
  }

  /**
   * Creates an immutable copy of a {@link SelectMove} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable SelectMove instance
   */
  public static ImmutableSelectMove copyOf(SelectMove instance) {
    // An existing immutable instance is returned unchanged rather than copied, since it cannot be
    // modified.
    if (instance instanceof ImmutableSelectMove) {
      return (ImmutableSelectMove) instance;
    }
    // Any other implementation is read through its accessors; a null returned by either one makes
    // the builder throw NullPointerException.
    return ImmutableSelectMove.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableSelectMove ImmutableSelectMove}.
   * <pre>
   * ImmutableSelectMove.builder()
   *    .selected(uk.ac.elrador.cs.scotlandyard.model.Move) // required {@link SelectMove#selected() selected}
   *    .token(String) // required {@link SelectMove#token() token}
   *    .build();
   * </pre>
   * @return A new ImmutableSelectMove builder
   */
  public static ImmutableSelectMove.Builder builder() {
    return new ImmutableSelectMove.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableSelectMove ImmutableSelectMove}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @NotThreadSafe
  public static final class Builder {
    /**
     * Each bit marks a required attribute that is still unset; initBits starts with both set (0x3)
     * and build succeeds only once both are cleared to zero.
     */
    private static final long INIT_BIT_SELECTED = 0x1L;
    private static final long INIT_BIT_TOKEN = 0x2L;
    private long initBits = 0x3L;

    @Nullable
    private Move selected;
    @Nullable
    private String token;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code SelectMove} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder from(SelectMove instance) {
      Objects.requireNonNull(instance, "instance");
      selected(instance.selected());
      token(instance.token());
      return this;
    }

    /**
     * Initializes the value for the {@link SelectMove#selected() selected} attribute.
     * @param selected The value for selected 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder selected(Move selected) {
      this.selected = Objects.requireNonNull(selected, "selected");
      // Clearing the bit records that "selected" was supplied; setting it again keeps the bit
      // clear and just replaces the value.
      initBits &= ~INIT_BIT_SELECTED;
      return this;
    }

    /**
     * Initializes the value for the {@link SelectMove#token() token} attribute.
     * @param token The value for token 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder token(String token) {
      this.token = Objects.requireNonNull(token, "token");
      initBits &= ~INIT_BIT_TOKEN;
      return this;
    }

    /**
     * Builds a new {@link ImmutableSelectMove ImmutableSelectMove}.
     * @return An immutable instance of SelectMove
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableSelectMove build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      // Passing null selects the unchecked copy constructor, which is safe here only because
      // initBits being zero proves both setters ran and rejected nulls.
      return new ImmutableSelectMove(null, selected, token);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      // Lists only the attributes whose bits are still set, for example "[token]" when only
      // selected was supplied.
      if ((initBits & INIT_BIT_SELECTED) != 0) attributes.add("selected");
      if ((initBits & INIT_BIT_TOKEN) != 0) attributes.add("token");
      return "Cannot build SelectMove, some of required attributes are not set " + attributes;
    }
  }
}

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

import uk.ac.elrador.cs.scotlandyard.model.Colour;

/**
 * Immutable implementation of {@link JoinPool}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableJoinPool.builder()}.
 */
@ParametersAreNonnullByDefault
@Immutable
@CheckReturnValue
public final class ImmutableJoinPool implements JoinPool {
  /**
   * The fields are final and non-null. The joining list is stored by reference, so later changes
   * the caller makes to it show through.
   */
  private final List<Colour> joining;
  private final String displayName;
  private final String username;
  private final String password;

  /**
   * All four attributes are required. Each null check names the attribute that was missing.
   */
  private ImmutableJoinPool(
      List<Colour> joining,
      String displayName,
      String username,
      String password) {
    this.joining = Objects.requireNonNull(joining, "joining");
    this.displayName = Objects.requireNonNull(displayName, "displayName");
    this.username = Objects.requireNonNull(username, "username");
    this.password = Objects.requireNonNull(password, "password");
  }

  /**
   * This constructor does no checks. It is reached only after the new value has passed
   * requireNonNull, or from build(), whose setters reject null.
   */
  private ImmutableJoinPool(
      ImmutableJoinPool original,
      List<Colour> joining,
      String displayName,
      String username,
      String password) {
    this.joining = joining;
    this.displayName = displayName;
    this.username = username;
    this.password = password;
  }

  /**
   * @return The value of the {@code joining} attribute
   */
  @Override
  public List<Colour> joining() {
    return joining;
  }

  /**
   * @return The value of the {@code displayName} attribute
   */
  @Override
  public String displayName() {
    return displayName;
  }

  /**
   * @return The value of the {@code username} attribute
   */
  @Override
  public String username() {
    return username;
  }

  /**
   * @return The value of the {@code password} attribute
   */
  @Override
  public String password() {
    return password;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link JoinPool#joining() joining} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning
   * {@code this}.
   * @param value A new value for joining
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableJoinPool withJoining(List<Colour> value) {
    // joining uses a reference check only. A different list holding the same colours still
    // produces a new instance.
    if (this.joining == value) return this;
    List<Colour> newValue = Objects.requireNonNull(value, "joining");
    return new ImmutableJoinPool(this, newValue, this.displayName, this.username, this.password);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link JoinPool#displayName() displayName} attribute.
   * An equals check is used to prevent copying of the same value by returning
   * {@code this}.
   * @param value A new value for displayName
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableJoinPool withDisplayName(String value) {
    // The strings use equals. An equal string returns this, while null fails equals and then
    // throws in requireNonNull.
    if (this.displayName.equals(value)) return this;
    String newValue = Objects.requireNonNull(value, "displayName");
    return new ImmutableJoinPool(this, this.joining, newValue, this.username, this.password);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link JoinPool#username() username} attribute.
   * An equals check is used to prevent copying of the same value by returning
   * {@code this}.
   * @param value A new value for username
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableJoinPool withUsername(String value) {
    if (this.username.equals(value)) return this;
    String newValue = Objects.requireNonNull(value, "username");
    return new ImmutableJoinPool(this, this.joining, this.displayName, newValue, this.password);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link JoinPool#password() password} attribute.
   * An equals check is used to prevent copying of the same value by returning
   * {@code this}.
   * @param value A new value for password
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableJoinPool withPassword(String value) {
    if (this.password.equals(value)) return this;
    String newValue = Objects.requireNonNull(value, "password");
    return new ImmutableJoinPool(this, this.joining, this.displayName, this.username, newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJoinPool} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    // Equality needs the same class and all four attributes equal by value. The joining list is
    // compared in element order.
    return another instanceof ImmutableJoinPool
        && equalTo((ImmutableJoinPool) another);
  }

  private boolean equalTo(ImmutableJoinPool another) {
    return joining.equals(another.joining)
        && displayName.equals(another.displayName)
        && username.equals(another.username)
        && password.equals(another.password);
  }

  /**
   * Computes a hash code from attributes: {@code joining}, {@code displayName}, {@code username}, {@code password}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // Each step computes h * 33 + attributeHash, wrapping on int overflow. For example, after
    // joining the value is 177573 + joining.hashCode(). Keep the order in step with equalTo.
    int h = 5381;
    h += (h << 5) + joining.hashCode();
    h += (h << 5) + displayName.hashCode();
    h += (h << 5) + username.hashCode();
    h += (h << 5) + password.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code JoinPool} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    // No field can be null, so omitNullValues never removes an entry here.
    return MoreObjects.toStringHelper("JoinPool")
        .omitNullValues()
        .add("joining", joining)
        .add("displayName", displayName)
        .add("username", username)
        .add("password", password)
        .toString();
  }

  /**
   * Construct a new immutable {@code JoinPool} instance.
   * @param joining The value for the {@code joining} attribute
   * @param displayName The value for the {@code displayName} attribute
   * @param username The value for the {@code username} attribute
   * @param password The value for the {@code password} attribute
   * @return An immutable JoinPool instance
   */
  public static ImmutableJoinPool of(List<Colour> joining, String displayName, String username, String password) {
    return new ImmutableJoinPool(joining, displayName, username, password);
  }

  /**
   * Creates an immutable copy of a {@link JoinPool} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable JoinPool instance
   */
  public static ImmutableJoinPool copyOf(JoinPool instance) {
    // An instance that is already immutable is returned as is.
    if (instance instanceof ImmutableJoinPool) {
      return (ImmutableJoinPool) instance;
    }
    return ImmutableJoinPool.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableJoinPool ImmutableJoinPool}.
   * <pre>
   * ImmutableJoinPool.builder()
   *    .joining(List&amp;lt;uk.ac.elrador.cs.scotlandyard.model.Colour&amp;gt;) // required {@link JoinPool#joining() joining}
   *    .displayName(String) // required {@link JoinPool#displayName() displayName}
   *    .username(String) // required {@link JoinPool#username() username}
   *    .password(String) // required {@link JoinPool#password() password}
   *    .build();
   * </pre>
   * @return A new ImmutableJoinPool builder
   */
  public static ImmutableJoinPool.Builder builder() {
    return new ImmutableJoinPool.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJoinPool ImmutableJoinPool}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @NotThreadSafe
  public static final class Builder {
    /**
     * There is one bit per required attribute, in declaration order.
     */
    private static final long INIT_BIT_JOINING = 0x1L;
    private static final long INIT_BIT_DISPLAY_NAME = 0x2L;
    private static final long INIT_BIT_USERNAME = 0x4L;
    private static final long INIT_BIT_PASSWORD = 0x8L;
    /**
     * 0xf is the four bits 0x1 through 0x8 all set, so every attribute starts as missing.
     */
    private long initBits = 0xfL;

    private @Nullable List<Colour> joining;
    private @Nullable String displayName;
    private @Nullable String username;
    private @Nullable String password;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code JoinPool} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder from(JoinPool instance) {
      // from(...) copies through the setters. A null accessor result throws after the earlier
      // attributes have already been set.
      Objects.requireNonNull(instance, "instance");
      joining(instance.joining());
      displayName(instance.displayName());
      username(instance.username());
      password(instance.password());
      return this;
    }

    /**
     * Initializes the value for the {@link JoinPool#joining() joining} attribute.
     * @param joining The value for joining 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder joining(List<Colour> joining) {
      this.joining = Objects.requireNonNull(joining, "joining");
      // Clearing the bit twice is harmless, so a repeated setter call simply overwrites the value.
      initBits &= ~INIT_BIT_JOINING;
      return this;
    }

    /**
     * Initializes the value for the {@link JoinPool#displayName() displayName} attribute.
     * @param displayName The value for displayName 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder displayName(String displayName) {
      this.displayName = Objects.requireNonNull(displayName, "displayName");
      initBits &= ~INIT_BIT_DISPLAY_NAME;
      return this;
    }

    /**
     * Initializes the value for the {@link JoinPool#username() username} attribute.
     * @param username The value for username 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder username(String username) {
      this.username = Objects.requireNonNull(username, "username");
      initBits &= ~INIT_BIT_USERNAME;
      return this;
    }

    /**
     * Initializes the value for the {@link JoinPool#password() password} attribute.
     * @param password The value for password 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder password(String password) {
      this.password = Objects.requireNonNull(password, "password");
      initBits &= ~INIT_BIT_PASSWORD;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJoinPool ImmutableJoinPool}.
     * @return An immutable instance of JoinPool
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableJoinPool build() {
      // A non-zero initBits means at least one of the four setters was never called.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      // Passing null selects the constructor that does no checks. This relies on every setter
      // having already rejected null.
      return new ImmutableJoinPool(null, joining, displayName, username, password);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      // Missing names come out in bit order. For example, initBits 0xa gives [displayName,
      // password].
      if ((initBits & INIT_BIT_JOINING) != 0) attributes.add("joining");
      if ((initBits & INIT_BIT_DISPLAY_NAME) != 0) attributes.add("displayName");
      if ((initBits & INIT_BIT_USERNAME) != 0) attributes.add("username");
      if ((initBits & INIT_BIT_PASSWORD) != 0) attributes.add("password");
      return "Cannot build JoinPool, some of required attributes are not set " + attributes;
    }
  }
}

package uk.ac.elrador.cs.scotlandyard.event;

import com.google.common.base.MoreObjects;
import com.google.common.collect.Lists;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.time.Duration;
import java.util.List;
import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * Immutable implementation of {@link GameStarted}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableGameStarted.builder()}.
 */
@ParametersAreNonnullByDefault
@Immutable
@CheckReturnValue
public final class ImmutableGameStarted implements GameStarted {
  /**
   * The fields are final and non-null. The lists are kept as passed in, so the caller must not
   * change them afterwards if the value is to stay fixed.
   */
  private final String identifier;
  private final List<GameStarted.PlayerSetup> players;
  private final List<Boolean> rounds;
  private final Duration timeout;
  private final String token;
  private final String scoreboardUrl;

  /**
   * Every attribute is required. A null value fails at once with its attribute name as the
   * message.
   */
  private ImmutableGameStarted(
      String identifier,
      List<GameStarted.PlayerSetup> players,
      List<Boolean> rounds,
      Duration timeout,
      String token,
      String scoreboardUrl) {
    this.identifier = Objects.requireNonNull(identifier, "identifier");
    // No copy is taken here; the same list reference is stored.
    this.players = Objects.requireNonNull(players, "players");
    this.rounds = Objects.requireNonNull(rounds, "rounds");
    this.timeout = Objects.requireNonNull(timeout, "timeout");
    this.token = Objects.requireNonNull(token, "token");
    this.scoreboardUrl = Objects.requireNonNull(scoreboardUrl, "scoreboardUrl");
  }

  /**
   * This constructor does no checks. It is only reached after the new value has passed
   * requireNonNull, or from build(), where each setter has already rejected null.
   */
  private ImmutableGameStarted(
      ImmutableGameStarted original,
      String identifier,
      List<GameStarted.PlayerSetup> players,
      List<Boolean> rounds,
      Duration timeout,
      String token,
      String scoreboardUrl) {
    this.identifier = identifier;
    this.players = players;
    this.rounds = rounds;
    this.timeout = timeout;
    this.token = token;
    this.scoreboardUrl = scoreboardUrl;
  }

  /**
   * @return The value of the {@code identifier} attribute
   */
  @Override
  public String identifier() {
    return identifier;
  }

  /**
   * @return The value of the {@code players} attribute
   */
  @Override
  public List<GameStarted.PlayerSetup> players() {
    return players;
  }

  /**
   * @return The value of the {@code rounds} attribute
   */
  @Override
  public List<Boolean> rounds() {
    return rounds;
  }

  /**
   * @return The value of the {@code timeout} attribute
   */
  @Override
  public Duration timeout() {
    return timeout;
  }

  /**
   * @return The value of the {@code token} attribute
   */
  @Override
  public String token() {
    return token;
  }

  /**
   * @return The value of the {@code scoreboardUrl} attribute
   */
  @Override
  public String scoreboardUrl() {
    return scoreboardUrl;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link GameStarted#identifier() identifier} attribute.
   * An equals check is used to prevent copying of the same value by returning
   * {@code this}.
   * @param value A new value for identifier
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableGameStarted withIdentifier(String value) {
    // String attributes use equals, so an equal string returns this. A null argument makes equals
    // false, and requireNonNull then throws.
    if (this.identifier.equals(value)) return this;
    String newValue = Objects.requireNonNull(value, "identifier");
    return new ImmutableGameStarted(this, newValue, this.players, this.rounds, this.timeout, this.token, this.scoreboardUrl);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link GameStarted#players() players} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning
   * {@code this}.
   * @param value A new value for players
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableGameStarted withPlayers(List<GameStarted.PlayerSetup> value) {
    // The list and Duration attributes use a reference check only. An equal but distinct list
    // still produces a new copy.
    if (this.players == value) return this;
    List<GameStarted.PlayerSetup> newValue = Objects.requireNonNull(value, "players");
    return new ImmutableGameStarted(this, this.identifier, newValue, this.rounds, this.timeout, this.token, this.scoreboardUrl);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link GameStarted#rounds() rounds} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning
   * {@code this}.
   * @param value A new value for rounds
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableGameStarted withRounds(List<Boolean> value) {
    if (this.rounds == value) return this;
    List<Boolean> newValue = Objects.requireNonNull(value, "rounds");
    return new ImmutableGameStarted(this, this.identifier, this.players, newValue, this.timeout, this.token, this.scoreboardUrl);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link GameStarted#timeout() timeout} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning
   * {@code this}.
   * @param value A new value for timeout
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableGameStarted withTimeout(Duration value) {
    // Duration is compared by reference here, so an equal Duration held in another instance still
    // builds a new value.
    if (this.timeout == value) return this;
    Duration newValue = Objects.requireNonNull(value, "timeout");
    return new ImmutableGameStarted(this, this.identifier, this.players, this.rounds, newValue, this.token, this.scoreboardUrl);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link GameStarted#token() token} attribute.
   * An equals check is used to prevent copying of the same value by returning
   * {@code this}.
   * @param value A new value for token
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableGameStarted withToken(String value) {
    if (this.token.equals(value)) return this;
    String newValue = Objects.requireNonNull(value, "token");
    return new ImmutableGameStarted(this, this.identifier, this.players, this.rounds, this.timeout, newValue, this.scoreboardUrl);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link GameStarted#scoreboardUrl() scoreboardUrl} attribute.
   * An equals check is used to prevent copying of the same value by returning
   * {@code this}.
   * @param value A new value for scoreboardUrl
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableGameStarted withScoreboardUrl(String value) {
    if (this.scoreboardUrl.equals(value)) return this;
    String newValue = Objects.requireNonNull(value, "scoreboardUrl");
    return new ImmutableGameStarted(this, this.identifier, this.players, this.rounds, this.timeout, this.token, newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableGameStarted} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    // Equality holds only against another ImmutableGameStarted. It compares all six attributes by
    // value, including the contents of both lists.
    return another instanceof ImmutableGameStarted
        && equalTo((ImmutableGameStarted) another);
  }

  private boolean equalTo(ImmutableGameStarted another) {
    return identifier.equals(another.identifier)
        && players.equals(another.players)
        && rounds.equals(another.rounds)
        && timeout.equals(another.timeout)
        && token.equals(another.token)
        && scoreboardUrl.equals(another.scoreboardUrl);
  }

  /**
   * Computes a hash code from attributes: {@code identifier}, {@code players}, {@code rounds}, {@code timeout}, {@code token}, {@code scoreboardUrl}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // Each step computes h * 33 + attributeHash, with int overflow wrapping. For example, after
    // identifier the value is 177573 + identifier.hashCode(). The order of the six lines changes
    // the result.
    int h = 5381;
    h += (h << 5) + identifier.hashCode();
    h += (h << 5) + players.hashCode();
    h += (h << 5) + rounds.hashCode();
    h += (h << 5) + timeout.hashCode();
    h += (h << 5) + token.hashCode();
    h += (h << 5) + scoreboardUrl.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code GameStarted} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    // omitNullValues never drops anything here, because no field can be null.
    return MoreObjects.toStringHelper("GameStarted")
        .omitNullValues()
        .add("identifier", identifier)
        .add("players", players)
        .add("rounds", rounds)
        .add("timeout", timeout)
        .add("token", token)
        .add("scoreboardUrl", scoreboardUrl)
        .toString();
  }

  /**
   * Construct a new immutable {@code GameStarted} instance.
   * @param identifier The value for the {@code identifier} attribute
   * @param players The value for the {@code players} attribute
   * @param rounds The value for the {@code rounds} attribute
   * @param timeout The value for the {@code timeout} attribute
   * @param token The value for the {@code token} attribute
   * @param scoreboardUrl The value for the {@code scoreboardUrl} attribute
   * @return An immutable GameStarted instance
   */
  public static ImmutableGameStarted of(String identifier, List<GameStarted.PlayerSetup> players, List<Boolean> rounds, Duration timeout, String token, String scoreboardUrl) {
    return new ImmutableGameStarted(identifier, players, rounds, timeout, token, scoreboardUrl);
  }

  /**
   * Creates an immutable copy of a {@link GameStarted} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable GameStarted instance
   */
  public static ImmutableGameStarted copyOf(GameStarted instance) {
    // An existing ImmutableGameStarted is returned unchanged rather than copied.
    if (instance instanceof ImmutableGameStarted) {
      return (ImmutableGameStarted) instance;
    }
    return ImmutableGameStarted.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableGameStarted ImmutableGameStarted}.
   * <pre>
   * ImmutableGameStarted.builder()
   *    .identifier(String) // required {@link GameStarted#identifier() identifier}
   *    .players(List&amp;lt;uk.ac.elrador.cs.scotlandyard.event.GameStarted.PlayerSetup&amp;gt;) // required {@link GameStarted#players() players}
   *    .rounds(List&amp;lt;Boolean&amp;gt;) // required {@link GameStarted#rounds() rounds}
   *    .timeout(java.time.Duration) // required {@link GameStarted#timeout() timeout}
   *    .token(String) // required {@link GameStarted#token() token}
   *    .scoreboardUrl(String) // required {@link GameStarted#scoreboardUrl() scoreboardUrl}
   *    .build();
   * </pre>
   * @return A new ImmutableGameStarted builder
   */
  public static ImmutableGameStarted.Builder builder() {
    return new ImmutableGameStarted.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableGameStarted ImmutableGameStarted}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @NotThreadSafe
  public static final class Builder {
    /**
     * There is one bit per required attribute, in declaration order, from 0x1 up to 0x20.
     */
    private static final long INIT_BIT_IDENTIFIER = 0x1L;
    private static final long INIT_BIT_PLAYERS = 0x2L;
    private static final long INIT_BIT_ROUNDS = 0x4L;
    private static final long INIT_BIT_TIMEOUT = 0x8L;
    private static final long INIT_BIT_TOKEN = 0x10L;
    private static final long INIT_BIT_SCOREBOARD_URL = 0x20L;
    /**
     * 0x3f is the six bits 0x1 through 0x20 all set, so all six attributes start as missing.
     */
    private long initBits = 0x3fL;

    private @Nullable String identifier;
    private @Nullable List<GameStarted.PlayerSetup> players;
    private @Nullable List<Boolean> rounds;
    private @Nullable Duration timeout;
    private @Nullable String token;
    private @Nullable String scoreboardUrl;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code GameStarted} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder from(GameStarted instance) {
      // from(...) calls every setter. A source that returns null from any accessor throws part way
      // through, leaving the builder partly filled.
      Objects.requireNonNull(instance, "instance");
      identifier(instance.identifier());
      players(instance.players());
      rounds(instance.rounds());
      timeout(instance.timeout());
      token(instance.token());
      scoreboardUrl(instance.scoreboardUrl());
      return this;
    }

    /**
     * Initializes the value for the {@link GameStarted#identifier() identifier} attribute.
     * @param identifier The value for identifier 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder identifier(String identifier) {
      this.identifier = Objects.requireNonNull(identifier, "identifier");
      // Clearing the bit with &= ~bit is idempotent, so setting an attribute twice is allowed and
      // the last value wins.
      initBits &= ~INIT_BIT_IDENTIFIER;
      return this;
    }

    /**
     * Initializes the value for the {@link GameStarted#players() players} attribute.
     * @param players The value for players 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder players(List<GameStarted.PlayerSetup> players) {
      this.players = Objects.requireNonNull(players, "players");
      initBits &= ~INIT_BIT_PLAYERS;
      return this;
    }

    /**
     * Initializes the value for the {@link GameStarted#rounds() rounds} attribute.
     * @param rounds The value for rounds 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder rounds(List<Boolean> rounds) {
      this.rounds = Objects.requireNonNull(rounds, "rounds");
      initBits &= ~INIT_BIT_ROUNDS;
      return this;
    }

    /**
     * Initializes the value for the {@link GameStarted#timeout() timeout} attribute.
     * @param timeout The value for timeout 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder timeout(Duration timeout) {
      this.timeout = Objects.requireNonNull(timeout, "timeout");
      initBits &= ~INIT_BIT_TIMEOUT;
      return this;
    }

    /**
     * Initializes the value for the {@link GameStarted#token() token} attribute.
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
     * Initializes the value for the {@link GameStarted#scoreboardUrl() scoreboardUrl} attribute.
     * @param scoreboardUrl The value for scoreboardUrl 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder scoreboardUrl(String scoreboardUrl) {
      this.scoreboardUrl = Objects.requireNonNull(scoreboardUrl, "scoreboardUrl");
      initBits &= ~INIT_BIT_SCOREBOARD_URL;
      return this;
    }

    /**
     * Builds a new {@link ImmutableGameStarted ImmutableGameStarted}.
     * @return An immutable instance of GameStarted
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableGameStarted build() {
      // Any bit still set means at least one setter was never called.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableGameStarted(null,
          identifier,
          players,
          rounds,
          timeout,
          token,
          scoreboardUrl);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      // Missing attributes are reported in bit order. For example, initBits 0x12 gives [players,
      // token].
      if ((initBits & INIT_BIT_IDENTIFIER) != 0) attributes.add("identifier");
      if ((initBits & INIT_BIT_PLAYERS) != 0) attributes.add("players");
      if ((initBits & INIT_BIT_ROUNDS) != 0) attributes.add("rounds");
      if ((initBits & INIT_BIT_TIMEOUT) != 0) attributes.add("timeout");
      if ((initBits & INIT_BIT_TOKEN) != 0) attributes.add("token");
      if ((initBits & INIT_BIT_SCOREBOARD_URL) != 0) attributes.add("scoreboardUrl");
      return "Cannot build GameStarted, some of required attributes are not set " + attributes;
    }
  }
}

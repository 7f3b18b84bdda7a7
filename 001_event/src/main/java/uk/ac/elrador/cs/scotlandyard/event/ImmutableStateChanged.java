package uk.ac.elrador.cs.scotlandyard.event;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.Map;
import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

import org.immutables.value.Generated;

import uk.ac.elrador.cs.scotlandyard.model.LogEntry;
import uk.ac.elrador.cs.scotlandyard.model.Move;
import uk.ac.elrador.cs.scotlandyard.model.Piece;
import uk.ac.elrador.cs.scotlandyard.model.ScotlandYard;

@Generated(from = "StateChanged", generator = "Immutables")
@SuppressWarnings({"all"})
@ParametersAreNonnullByDefault
@javax.annotation.Generated("org.immutables.processor.ProxyProcessor")
@Immutable
@CheckReturnValue
public final class ImmutableStateChanged implements StateChanged {
  private final ImmutableMap<Piece.Detective, Integer> detectiveLocations;
  private final ImmutableMap<Piece, ImmutableMap<ScotlandYard.Ticket, Integer>> tickets;
  private final ImmutableList<LogEntry> mrXTravelLog;
  private final ImmutableSet<Piece> winner;
  private final ImmutableSet<Move> availableMoves;

  private ImmutableStateChanged(
      Map<Piece.Detective, ? extends Integer> detectiveLocations,
      Map<? extends Piece, ? extends ImmutableMap<ScotlandYard.Ticket, Integer>> tickets,
      Iterable<? extends LogEntry> mrXTravelLog,
      Iterable<? extends Piece> winner,
      Iterable<? extends Move> availableMoves) {
    this.detectiveLocations = Maps.immutableEnumMap(detectiveLocations);
    this.tickets = ImmutableMap.copyOf(tickets);
    this.mrXTravelLog = ImmutableList.copyOf(mrXTravelLog);
    this.winner = ImmutableSet.copyOf(winner);
    this.availableMoves = ImmutableSet.copyOf(availableMoves);
  }

  private ImmutableStateChanged(
      ImmutableStateChanged original,
      ImmutableMap<Piece.Detective, Integer> detectiveLocations,
      ImmutableMap<Piece, ImmutableMap<ScotlandYard.Ticket, Integer>> tickets,
      ImmutableList<LogEntry> mrXTravelLog,
      ImmutableSet<Piece> winner,
      ImmutableSet<Move> availableMoves) {
    this.detectiveLocations = detectiveLocations;
    this.tickets = tickets;
    this.mrXTravelLog = mrXTravelLog;
    this.winner = winner;
    this.availableMoves = availableMoves;
  }

  /**
   * @return The value of the {@code detectiveLocations} attribute
   */
  @Override
  public ImmutableMap<Piece.Detective, Integer> detectiveLocations() {
    return detectiveLocations;
  }

  /**
   * @return The value of the {@code tickets} attribute
   */
  @Override
  public ImmutableMap<Piece, ImmutableMap<ScotlandYard.Ticket, Integer>> tickets() {
    return tickets;
  }

  /**
   * @return The value of the {@code mrXTravelLog} attribute
   */
  @Override
  public ImmutableList<LogEntry> mrXTravelLog() {
    return mrXTravelLog;
  }

  /**
   * @return The value of the {@code winner} attribute
   */
  @Override
  public ImmutableSet<Piece> winner() {
    return winner;
  }

  /**
   * @return The value of the {@code availableMoves} attribute
   */
  @Override
  public ImmutableSet<Move> availableMoves() {
    return availableMoves;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link StateChanged#detectiveLocations() detectiveLocations} map.
   * A shallow reference equality check is used on unchanged values to avoid creating a new instance.
   * Modifiable maps will not be used, pass immutable map instead.
   * Enums defined as map keys will be placed in EnumMap.
   * @param entries The entries to be added or replaced in the map
   * @return A modified copy of {@code this} object
   */
  public final ImmutableStateChanged withDetectiveLocations(Map<Piece.Detective, ? extends Integer> entries) {
    if (this.detectiveLocations == entries) return this;
    ImmutableMap<Piece.Detective, Integer> newValue = Maps.immutableEnumMap(entries);
    return new ImmutableStateChanged(this, newValue, this.tickets, this.mrXTravelLog, this.winner, this.availableMoves);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link StateChanged#tickets() tickets} map.
   * A shallow reference equality check is used on unchanged values to avoid creating a new instance.
   * Modifiable maps will not be used, pass immutable map instead.
   * @param entries The entries to be added or replaced in the map
   * @return A modified copy of {@code this} object
   */
  public final ImmutableStateChanged withTickets(Map<? extends Piece, ? extends ImmutableMap<ScotlandYard.Ticket, Integer>> entries) {
    if (this.tickets == entries) return this;
    ImmutableMap<Piece, ImmutableMap<ScotlandYard.Ticket, Integer>> newValue = ImmutableMap.copyOf(entries);
    return new ImmutableStateChanged(this, this.detectiveLocations, newValue, this.mrXTravelLog, this.winner, this.availableMoves);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link StateChanged#mrXTravelLog() mrXTravelLog}.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableStateChanged withMrXTravelLog(LogEntry... elements) {
    ImmutableList<LogEntry> newValue = ImmutableList.copyOf(elements);
    return new ImmutableStateChanged(this, this.detectiveLocations, this.tickets, newValue, this.winner, this.availableMoves);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link StateChanged#mrXTravelLog() mrXTravelLog}.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param elements An iterable of mrXTravelLog elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableStateChanged withMrXTravelLog(Iterable<? extends LogEntry> elements) {
    if (this.mrXTravelLog == elements) return this;
    ImmutableList<LogEntry> newValue = ImmutableList.copyOf(elements);
    return new ImmutableStateChanged(this, this.detectiveLocations, this.tickets, newValue, this.winner, this.availableMoves);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link StateChanged#winner() winner}.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableStateChanged withWinner(Piece... elements) {
    ImmutableSet<Piece> newValue = ImmutableSet.copyOf(elements);
    return new ImmutableStateChanged(this, this.detectiveLocations, this.tickets, this.mrXTravelLog, newValue, this.availableMoves);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link StateChanged#winner() winner}.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param elements An iterable of winner elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableStateChanged withWinner(Iterable<? extends Piece> elements) {
    if (this.winner == elements) return this;
    ImmutableSet<Piece> newValue = ImmutableSet.copyOf(elements);
    return new ImmutableStateChanged(this, this.detectiveLocations, this.tickets, this.mrXTravelLog, newValue, this.availableMoves);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link StateChanged#availableMoves() availableMoves}.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableStateChanged withAvailableMoves(Move... elements) {
    ImmutableSet<Move> newValue = ImmutableSet.copyOf(elements);
    return new ImmutableStateChanged(this, this.detectiveLocations, this.tickets, this.mrXTravelLog, this.winner, newValue);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link StateChanged#availableMoves() availableMoves}.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param elements An iterable of availableMoves elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableStateChanged withAvailableMoves(Iterable<? extends Move> elements) {
    if (this.availableMoves == elements) return this;
    ImmutableSet<Move> newValue = ImmutableSet.copyOf(elements);
    return new ImmutableStateChanged(this, this.detectiveLocations, this.tickets, this.mrXTravelLog, this.winner, newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableStateChanged} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableStateChanged
        && equalTo((ImmutableStateChanged) another);
  }

  private boolean equalTo(ImmutableStateChanged another) {
    return detectiveLocations.equals(another.detectiveLocations)
        && tickets.equals(another.tickets)
        && mrXTravelLog.equals(another.mrXTravelLog)
        && winner.equals(another.winner)
        && availableMoves.equals(another.availableMoves);
  }

  /**
   * Computes a hash code from attributes: {@code detectiveLocations}, {@code tickets}, {@code mrXTravelLog}, {@code winner}, {@code availableMoves}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + detectiveLocations.hashCode();
    h += (h << 5) + tickets.hashCode();
    h += (h << 5) + mrXTravelLog.hashCode();
    h += (h << 5) + winner.hashCode();
    h += (h << 5) + availableMoves.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code StateChanged} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return MoreObjects.toStringHelper("StateChanged")
        .omitNullValues()
        .add("detectiveLocations", detectiveLocations)
        .add("tickets", tickets)
        .add("mrXTravelLog", mrXTravelLog)
        .add("winner", winner)
        .add("availableMoves", availableMoves)
        .toString();
  }

  /**
   * Construct a new immutable {@code StateChanged} instance.
   * @param detectiveLocations The value for the {@code detectiveLocations} attribute
   * @param tickets The value for the {@code tickets} attribute
   * @param mrXTravelLog The value for the {@code mrXTravelLog} attribute
   * @param winner The value for the {@code winner} attribute
   * @param availableMoves The value for the {@code availableMoves} attribute
   * @return An immutable StateChanged instance
   */
  public static ImmutableStateChanged of(ImmutableMap<Piece.Detective, Integer> detectiveLocations, ImmutableMap<Piece, ImmutableMap<ScotlandYard.Ticket, Integer>> tickets, ImmutableList<LogEntry> mrXTravelLog, ImmutableSet<Piece> winner, ImmutableSet<Move> availableMoves) {
    return of((Map<Piece.Detective, ? extends Integer>) detectiveLocations, (Map<? extends Piece, ? extends ImmutableMap<ScotlandYard.Ticket, Integer>>) tickets, (Iterable<? extends LogEntry>) mrXTravelLog, (Iterable<? extends Piece>) winner, (Iterable<? extends Move>) availableMoves);
  }

  /**
   * Construct a new immutable {@code StateChanged} instance.
   * Enums defined as map keys will be placed in EnumMap.
   * @param detectiveLocations The value for the {@code detectiveLocations} attribute
   * @param tickets The value for the {@code tickets} attribute
   * @param mrXTravelLog The value for the {@code mrXTravelLog} attribute
   * @param winner The value for the {@code winner} attribute
   * @param availableMoves The value for the {@code availableMoves} attribute
   * @return An immutable StateChanged instance
   */
  public static ImmutableStateChanged of(Map<Piece.Detective, ? extends Integer> detectiveLocations, Map<? extends Piece, ? extends ImmutableMap<ScotlandYard.Ticket, Integer>> tickets, Iterable<? extends LogEntry> mrXTravelLog, Iterable<? extends Piece> winner, Iterable<? extends Move> availableMoves) {
    return new ImmutableStateChanged(detectiveLocations, tickets, mrXTravelLog, winner, availableMoves);
  }

  /**
   * Creates an immutable copy of a {@link StateChanged} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable StateChanged instance
   */
  public static ImmutableStateChanged copyOf(StateChanged instance) {
    if (instance instanceof ImmutableStateChanged) {
      return (ImmutableStateChanged) instance;
    }
    return ImmutableStateChanged.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableStateChanged ImmutableStateChanged}.
   * <pre>
   * ImmutableStateChanged.builder()
   *    .putDetectiveLocations|putAllDetectiveLocations(uk.ac.elrador.cs.scotlandyard.model.Piece.Detective =&gt; int) // {@link StateChanged#detectiveLocations() detectiveLocations} mappings
   *    .putTickets|putAllTickets(uk.ac.elrador.cs.scotlandyard.model.Piece =&gt; Map&lt;uk.ac.elrador.cs.scotlandyard.model.ScotlandYard.Ticket, java.lang.Integer&gt;) // {@link StateChanged#tickets() tickets} mappings
   *    .addMrXTravelLog|addAllMrXTravelLog(uk.ac.elrador.cs.scotlandyard.model.LogEntry) // {@link StateChanged#mrXTravelLog() mrXTravelLog} elements
   *    .addWinner|addAllWinner(uk.ac.elrador.cs.scotlandyard.model.Piece) // {@link StateChanged#winner() winner} elements
   *    .addAvailableMoves|addAllAvailableMoves(uk.ac.elrador.cs.scotlandyard.model.Move) // {@link StateChanged#availableMoves() availableMoves} elements
   *    .build();
   * </pre>
   * @return A new ImmutableStateChanged builder
   */
  public static ImmutableStateChanged.Builder builder() {
    return new ImmutableStateChanged.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableStateChanged ImmutableStateChanged}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "StateChanged", generator = "Immutables")
  @NotThreadSafe
  public static final class Builder {
    private ImmutableMap.Builder<Piece.Detective, Integer> detectiveLocations = ImmutableMap.builder();
    private ImmutableMap.Builder<Piece, ImmutableMap<ScotlandYard.Ticket, Integer>> tickets = ImmutableMap.builder();
    private ImmutableList.Builder<LogEntry> mrXTravelLog = ImmutableList.builder();
    private ImmutableSet.Builder<Piece> winner = ImmutableSet.builder();
    private ImmutableSet.Builder<Move> availableMoves = ImmutableSet.builder();

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code StateChanged} instance.
     * Collection elements and entries will be added, not replaced.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder from(StateChanged instance) {
      Objects.requireNonNull(instance, "instance");
      putAllDetectiveLocations(instance.detectiveLocations());
      putAllTickets(instance.tickets());
      addAllMrXTravelLog(instance.mrXTravelLog());
      addAllWinner(instance.winner());
      addAllAvailableMoves(instance.availableMoves());
      return this;
    }

    /**
     * Put one entry to the {@link StateChanged#detectiveLocations() detectiveLocations} map.
     * @param key The key in the detectiveLocations map
     * @param value The associated value in the detectiveLocations map
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder putDetectiveLocations(Piece.Detective key, int value) {
      this.detectiveLocations.put(key, value);
      return this;
    }

    /**
     * Put one entry to the {@link StateChanged#detectiveLocations() detectiveLocations} map.
     * @param entry The key and value entry
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder putDetectiveLocations(Map.Entry<Piece.Detective, ? extends Integer> entry) {
      this.detectiveLocations.put(entry);
      return this;
    }

    /**
     * Sets or replaces all mappings from the specified map as entries for the {@link StateChanged#detectiveLocations() detectiveLocations} map.
     * Modifiable maps will not be used, pass immutable map instead.
     * @param entries The entries that will be used to replace the content of the detectiveLocations map
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder detectiveLocations(Map<Piece.Detective, ? extends Integer> entries) {
      this.detectiveLocations = ImmutableMap.builder();
      return putAllDetectiveLocations(entries);
    }

    /**
     * Put all mappings from the specified map as entries to {@link StateChanged#detectiveLocations() detectiveLocations} map.
     * Nulls are not permitted as keys or values.
     * @param entries The entries that will be added to the detectiveLocations map
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder putAllDetectiveLocations(Map<Piece.Detective, ? extends Integer> entries) {
      this.detectiveLocations.putAll(entries);
      return this;
    }

    /**
     * Put one entry to the {@link StateChanged#tickets() tickets} map.
     * @param key The key in the tickets map
     * @param value The associated value in the tickets map
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder putTickets(Piece key, ImmutableMap<ScotlandYard.Ticket, Integer> value) {
      this.tickets.put(key, value);
      return this;
    }

    /**
     * Put one entry to the {@link StateChanged#tickets() tickets} map.
     * @param entry The key and value entry
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder putTickets(Map.Entry<? extends Piece, ? extends ImmutableMap<ScotlandYard.Ticket, Integer>> entry) {
      this.tickets.put(entry);
      return this;
    }

    /**
     * Sets or replaces all mappings from the specified map as entries for the {@link StateChanged#tickets() tickets} map.
     * Modifiable maps will not be used, pass immutable map instead.
     * @param entries The entries that will be used to replace the content of the tickets map
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder tickets(Map<? extends Piece, ? extends ImmutableMap<ScotlandYard.Ticket, Integer>> entries) {
      this.tickets = ImmutableMap.builder();
      return putAllTickets(entries);
    }

    /**
     * Put all mappings from the specified map as entries to {@link StateChanged#tickets() tickets} map.
     * Nulls are not permitted as keys or values.
     * @param entries The entries that will be added to the tickets map
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder putAllTickets(Map<? extends Piece, ? extends ImmutableMap<ScotlandYard.Ticket, Integer>> entries) {
      this.tickets.putAll(entries);
      return this;
    }

    /**
     * Adds one element to {@link StateChanged#mrXTravelLog() mrXTravelLog} list.
     * @param element A mrXTravelLog element
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder addMrXTravelLog(LogEntry element) {
      this.mrXTravelLog.add(element);
      return this;
    }

    /**
     * Adds elements to {@link StateChanged#mrXTravelLog() mrXTravelLog} list.
     * @param elements An array of mrXTravelLog elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder addMrXTravelLog(LogEntry... elements) {
      this.mrXTravelLog.add(elements);
      return this;
    }

    /**
     * Sets or replaces all elements for {@link StateChanged#mrXTravelLog() mrXTravelLog} list.
     * @param elements An iterable of mrXTravelLog elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder mrXTravelLog(Iterable<? extends LogEntry> elements) {
      this.mrXTravelLog = ImmutableList.builder();
      return addAllMrXTravelLog(elements);
    }

    /**
     * Adds elements to {@link StateChanged#mrXTravelLog() mrXTravelLog} list.
     * @param elements An iterable of mrXTravelLog elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder addAllMrXTravelLog(Iterable<? extends LogEntry> elements) {
      this.mrXTravelLog.addAll(elements);
      return this;
    }

    /**
     * Adds one element to {@link StateChanged#winner() winner} set.
     * @param element A winner element
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder addWinner(Piece element) {
      this.winner.add(element);
      return this;
    }

    /**
     * Adds elements to {@link StateChanged#winner() winner} set.
     * @param elements An array of winner elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder addWinner(Piece... elements) {
      this.winner.add(elements);
      return this;
    }

    /**
     * Sets or replaces all elements for {@link StateChanged#winner() winner} set.
     * @param elements An iterable of winner elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder winner(Iterable<? extends Piece> elements) {
      this.winner = ImmutableSet.builder();
      return addAllWinner(elements);
    }

    /**
     * Adds elements to {@link StateChanged#winner() winner} set.
     * @param elements An iterable of winner elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder addAllWinner(Iterable<? extends Piece> elements) {
      this.winner.addAll(elements);
      return this;
    }

    /**
     * Adds one element to {@link StateChanged#availableMoves() availableMoves} set.
     * @param element A availableMoves element
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder addAvailableMoves(Move element) {
      this.availableMoves.add(element);
      return this;
    }

    /**
     * Adds elements to {@link StateChanged#availableMoves() availableMoves} set.
     * @param elements An array of availableMoves elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder addAvailableMoves(Move... elements) {
      this.availableMoves.add(elements);
      return this;
    }

    /**
     * Sets or replaces all elements for {@link StateChanged#availableMoves() availableMoves} set.
     * @param elements An iterable of availableMoves elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder availableMoves(Iterable<? extends Move> elements) {
      this.availableMoves = ImmutableSet.builder();
      return addAllAvailableMoves(elements);
    }

    /**
     * Adds elements to {@link StateChanged#availableMoves() availableMoves} set.
     * @param elements An iterable of availableMoves elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder addAllAvailableMoves(Iterable<? extends Move> elements) {
      this.availableMoves.addAll(elements);
      return this;
    }

    /**
     * Builds a new {@link ImmutableStateChanged ImmutableStateChanged}.
     * @return An immutable instance of StateChanged
     */
    public ImmutableStateChanged build() {
      return new ImmutableStateChanged(null, Maps.immutableEnumMap(detectiveLocations.build()),
          tickets.build(),
          mrXTravelLog.build(),
          winner.build(),
          availableMoves.build());
   }
  }
}

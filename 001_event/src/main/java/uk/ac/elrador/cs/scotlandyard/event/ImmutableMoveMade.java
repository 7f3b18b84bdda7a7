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
import uk.ac.elrador.cs.scotlandyard.model.Move;

/**
 * <p>
 *   This event carries a move that was made, together with the
 *   set of winners.
 * </p>
 * <p>
 *   Immutable implementation of {@link MoveMade}, with a builder for
 *   constructing instances step by step.
 * </p>
 */
@ParametersAreNonnullByDefault
@CheckReturnValue
@Immutable
public final class ImmutableMoveMade implements MoveMade {
	/**
	 * Move is required; winners may be empty.
	 */
	private final Move move;
	private final ImmutableSet<Colour> winners;

	private ImmutableMoveMade(Move move, Iterable<Colour> winners) {
		this.move = Objects.requireNonNull(move, "move");
		// immutableEnumSet stores the colours in enum order regardless of input order, drops
		// duplicates and throws on null elements.
		this.winners = Sets.immutableEnumSet(winners);
	}

	/**
	 * Trusted path with no checks or copying; the original parameter is unused and may be null.
	 */
	private ImmutableMoveMade(ImmutableMoveMade original, Move move, ImmutableSet<Colour> winners) {
		this.move = move;
		this.winners = winners;
	}

	/**
	 * @return the move that was made
	 */
	@Override
	public Move move() { return move; }

	/**
	 * @return the set of colours that have won; may be empty
	 */
	@Override
	public ImmutableSet<Colour> winners() { return winners; }

	/**
	 * Returns a copy with the given move, or this instance if the new
	 * value is the same as the current value.
	 * @param value  A value for move
	 * @return  A modified copy of this object
	 */
	public final ImmutableMoveMade withMove(Move value) {
		// Move is compared by reference, so an equal but distinct move still produces a new
		// instance.
		if (this.move == value) return this;
		Move newValue = Objects.requireNonNull(value, "move");
		return new ImmutableMoveMade (this, newValue, this.winners);
	}

	/**
	 * Returns a copy with the given elements as the set of winners.
	 * @param elements  the array of elements to set in the set of winners
	 * @return A modified copy of this object
	 */

	public final ImmutableMoveMade withWinners(Colour... elements) {
		// Always allocates; there is no shortcut for equal contents.
		ImmutableSet<Colour> newValue = Sets.immutableEnumSet(Arrays.asList(elements));
		return new ImmutableMoveMade(this, this.move, newValue);
	}

	/**
	 * Returns a copy with the given elements as the set of winners, or
	 * this instance if the same set instance is passed.
	 * @param elements  the iterable of elements to set in the set of winners
	 * @return  A modified copy of this object
	 */
	public final ImmutableMoveMade withWinners(Iterable<Colour> elements) {
		// Only the identical set instance short-circuits, so re-passing winners() returns this.
		if (this.winners == elements) return this;

		ImmutableSet<Colour> newValue = Sets.immutableEnumSet(elements);
		return new ImmutableMoveMade(this, this.move, newValue);
	}

	/**
	 * This instance is equal to all instances of <code>ImmutableMoveMade</code> that have equal attribute values.
	 * @return <code>true</code> if <code>this</code> is equal to <code>another</code> instance
	 */
	@Override
	public boolean equals(@Nullable Object another) {
		if (this == another) return true;
		return another instanceof ImmutableMoveMade && equalTo((ImmutableMoveMade) another);
	}

	private boolean equalTo(ImmutableMoveMade another) {
		return move.equals(another.move) && winners.equals(another.winners);
	}

	/**
	 * Computes a hash code from attributes: <code>move</code>, <code>winners</code>.
	 * @return  hashCode value
	 */
	@Override
	public int hashCode() {
		int h = 5381;
		// Same h * 33 + value scheme as the other events; overflow wraps.
		h += (h << 5) + move.hashCode();
		h += (h << 5) + winners.hashCode();
		return h;
	}

	/**
	 * Prints the immutable value <code>MoveMade</code> with attribute values.
	 * @return A string representation of the value
	 */
	@Override
	public String toString() {
		return MoreObjects.toStringHelper("MoveMade")
				.omitNullValues()
				.add("move", move)
				.add("winners", winners)
				.toString();
	}

	/**
	 * Construct a new immutable <code>MoveMade</code> instance.
	 * @param move The initial value for the move attribute
	 * @param winners The initial value for the winners attribute
	 * @return An immutable MoveMade instance
	 */
	public static ImmutableMoveMade of(Move move, Set<Colour> winners) {
		// The cast selects the Iterable overload; without it this method would call itself
		// forever.
		return of(move, (Iterable<Colour>) winners);
	}

	/**
	 * Construct a new immutable <code>MoveMade</code> instance.
	 * @param move The initial value for the move attribute
	 * @param winners The initial value for the winners attribute
	 * @return An immutable MoveMade instance
	 */
	public static ImmutableMoveMade of(Move move, Iterable<Colour> winners) {
		return new ImmutableMoveMade(move, winners);
	}

	/**
	 * Creates an immutable copy of a {@link MoveMade} value.
	 * Uses accessors to get values to initialise the new immutable instance.
	 * If an instance is already immutable, it is returned as is.
	 * @param instance  The instance to copy
	 * @return A copied immutable MoveMade instance
	 */
	public static ImmutableMoveMade copyOf(MoveMade instance) {
		if (instance instanceof ImmutableMoveMade) return (ImmutableMoveMade) instance;
		return ImmutableMoveMade.builder().from(instance).build();
	}

	/**
	 * Creates a builder for {@link ImmutableMoveMade ImmutableMoveMade}
	 * @return builder ImmutableMoveMade
	 */
	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Builds instances of type {@link ImmutableMoveMade ImmutableMoveMade}.
	 * Initialize attributes and then invoke the {@link #build()} method to create an immutable instance.
	 * <em>Builder is not thread-safe and generally should not be stored in a field or collection,
	 * but instead used immediately to create instances.</em>
	 */
	@NotThreadSafe
	public static final class Builder {
		private static final long INIT_BIT_MOVE = 0x1L;
		/**
		 * Only move is tracked; winners defaults to an empty set.
		 */
		private long initBits = 0x1L;

		private @Nullable Move move;
		private ImmutableSet.Builder<Colour> winners = ImmutableSet.builder();

		private Builder() {
		}

		/**
		 * Fill a builder with attribute values from the provided <code>MoveMade</code> instance.
		 * @param instance The instance from which to copy values
		 * @return A reference to this Builder
		 */
		@CanIgnoreReturnValue
		public final Builder from(MoveMade instance) {
			Objects.requireNonNull(instance, "instance");
			move(instance.move());
			addAllWinners(instance.winners());
			return this;
		}

		/**
		 * Initializes the value for the <code>move</code> attribute
		 * @param move The value for move
		 * @return A reference to this Builder
		 */
		@CanIgnoreReturnValue
		public final Builder move(Move move) {
			this.move = Objects.requireNonNull(move, "move");
			initBits &= ~INIT_BIT_MOVE;
			return this;
		}

		/**
		 * Adds one element to winners set
		 * @param element A winners element
		 * @return A reference to this Builder
		 */
		@CanIgnoreReturnValue
		public final Builder addWinners(Colour element) {
			this.winners.add(element);
			return this;
		}

		/** Adds elements to winners set
		 * @param elements Array of winners elements
		 * @return A reference to this Builder
		 */
		@CanIgnoreReturnValue
		public final Builder addWinners(Colour... elements) {
			this.winners.addAll(Arrays.asList(elements));
			return this;
		}

		/** Sets or replaces all elements for winners set
		 * @param elements iterable of winners elements
		 * @return A reference to this Builder
		 */
		@CanIgnoreReturnValue
		public final Builder winners(Iterable<Colour> elements) {
			this.winners = ImmutableSet.builder();
			return addAllWinners(elements);
		}

		/**
		 * Adds elements to winners set
		 * @param elements iterable of winners elements
		 * @return A reference to this Builder
		 */
		@CanIgnoreReturnValue
		public final Builder addAllWinners(Iterable<Colour> elements) {
			this.winners.addAll(elements);
			return this;
		}

		/**
		 * Builds a new {@link ImmutableMoveMade ImmutableMoveMade}.
		 * @return An immutable instance of MoveMade
		 * @throws IllegalStateException if any required attributes are missing
		 */
		public ImmutableMoveMade build() {
			if (initBits != 0) {
				throw new IllegalStateException(formatRequiredAttributesMessage());
			}
			// Re-wrapping gives the built instance the same enum-ordered set type as instances
			// made through of().
			return new ImmutableMoveMade(null, move, Sets.immutableEnumSet(winners.build()));
		}

		private String formatRequiredAttributesMessage() {
			List<String> attributes = Lists.newArrayList();
			if ((initBits & INIT_BIT_MOVE) != 0) attributes.add("move");
			return "Cannot build MoveMade, some of required attributes are not set " + attributes;
		}
	}
}

package uk.ac.elrador.cs.scotlandyard.event;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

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
 *   A representation of a move that the player must make.
 * </p>
 * <p>
 *   Immutable implementation of {@link MakeMove}, with a builder for
 *   constructing instances step by step.
 * </p>
 */
@ParametersAreNonnullByDefault
@CheckReturnValue
@Immutable
public final class ImmutableMakeMove implements MakeMove {
	/**
	 * Any int is accepted; no range check is made on the location in either constructor or
	 * builder.
	 */
	private final int location;
	private final Colour colour;
	private final ImmutableSet<Move> moves;

	/**
	 * Public entry point via of(): colour is null-checked here and moves is copied, so later
	 * changes to the caller's collection are not seen.
	 */
	private ImmutableMakeMove(int location, Colour colour, Iterable<? extends Move> moves) {
		this.location = location;
		this.colour = Objects.requireNonNull(colour, "colour");
		// Copying also drops duplicate moves and keeps first-seen order; a null element or null
		// iterable throws NullPointerException.
		this.moves = ImmutableSet.copyOf(moves);
	}

	/**
	 * Trusted path for withers and the builder: values are already checked and immutable, so
	 * nothing is copied or re-checked. The original parameter is unused and may be null.
	 */
	private ImmutableMakeMove(ImmutableMakeMove original, int location, Colour colour, ImmutableSet<Move> moves) {
		this.location = location;
		this.colour = colour;
		this.moves = moves;
	}

	/**
	 * @return where the player is currently "standing"
	 */
	@Override
	public int location() { return location; }

	/**
	 * @return the colour of the player who should be making the move
	 */
	@Override
	public Colour colour() { return colour; }

	/**
	 * @return the set of moves the player can choose from. The value is
	 *         never <code>null</code> but may be an empty set
	 */
	@Override
	public ImmutableSet<Move> moves() { return moves; }

	/**
	 * Returns a copy with the given location, or this instance if the
	 * new value is the same as the current value.
	 * @param value  A value for location
	 * @return  A modified copy of this object
	 */
	public final ImmutableMakeMove withLocation(int value) {
		// Returning this on an unchanged location avoids an allocation; callers must not rely on
		// getting a distinct object back.
		if (this.location == value) return this;
		return new ImmutableMakeMove (this, value, this.colour, this.moves);
	}

	/**
	 * Returns a copy with the given colour, or this instance if the
	 * new value is the same as the current value.
	 * @param value  A value for colour
	 * @return  A modified copy of this object
	 */
	public final ImmutableMakeMove withColour(Colour value) {
		// Colour is compared by reference, so this short-circuit is only taken for the identical
		// object; the null check comes after, so passing null when colour is set still throws.
		if (this.colour == value) return this;
		Colour newValue = Objects.requireNonNull(value, "colour");
		return new ImmutableMakeMove (this, this.location, newValue, this.moves);
	}

	/**
	 * Returns a copy with the given elements as the set of moves.
	 * @param elements  the array of elements to set in the set of moves
	 * @return A modified copy of this object
	 */
	public final ImmutableMakeMove withMoves(Move... elements) {
		// Unlike the Iterable overload there is no identity shortcut, so this always builds a new
		// instance, even for equal contents.
		ImmutableSet<Move> newValue = ImmutableSet.copyOf(elements);
		return new ImmutableMakeMove(this, this.location, this.colour, newValue);
	}

	/**
	 * Returns a copy with the given elements as the set of moves, or this
	 * instance if the same set instance is passed.
	 * @param elements  the iterable of elements to set in the set of moves
	 * @return  A modified copy of this object
	 */
	public final ImmutableMakeMove withMoves(Iterable<? extends Move> elements) {
		// Only the exact same set instance short-circuits; an equal but distinct collection still
		// makes a copy.
		if (this.moves == elements) return this;
		ImmutableSet<Move> newValue = ImmutableSet.copyOf(elements);
		return new ImmutableMakeMove (this, this.location, this.colour, newValue);
	}

	/**
	 * This instance is equal to all instances of <code>ImmutableMakeMove</code> that have equal attribute values.
	 * @return <code>true</code> if <code>this</code> is equal to <code>another</code> instance
	 */
	@Override
	public boolean equals(@Nullable Object another) {
		if (this == another) return true;
		return another instanceof ImmutableMakeMove && equalTo((ImmutableMakeMove) another);
	}

	private boolean equalTo(ImmutableMakeMove another) {
		return location == another.location && colour.equals(another.colour) && moves.equals(another.moves);
	}

	/**
	 * Computes a hash code from attributes: <code>location</code>, <code>colour</code>, <code>moves</code>.
	 * @return  hashCode value
	 */
	@Override
	public int hashCode() {
		int h = 5381;
		// Each step computes h * 33 + value, with int overflow wrapping silently. Example: with
		// location 1, h becomes 5381 * 33 + 1 = 177574.
		h += (h << 5) + location;
		h += (h << 5) + colour.hashCode();
		h += (h << 5) + moves.hashCode();
		return h;
	}

	/**
	 * Prints the immutable value <code>MakeMove</code> with attribute values.
	 * @return A string representation of the value
	 */
	@Override
	public String toString() {
		return MoreObjects.toStringHelper("MakeMove")
				.omitNullValues()
				.add("location", location)
				.add("colour", colour)
				.add("moves", moves)
				.toString();
	}

	/**
	 * Construct a new immutable <code>MakeMove</code> instance.
	 * @param location  The initial value for the location attribute
	 * @param colour The initial value for the colour attribute
	 * @param moves The initial value for the moves attribute
	 * @return An immutable MakeMove instance
	 */
	public static ImmutableMakeMove of(int location, Colour colour, Set<Move> moves) {
		// The cast picks the Iterable overload; without it this call would recurse into itself.
		return of(location, colour, (Iterable<? extends Move>) moves);
	}

	/**
	 * Construct a new immutable <code>MakeMove</code> instance.
	 * @param location  The initial value for the location attribute
	 * @param colour The initial value for the colour attribute
	 * @param moves The initial value for the moves attribute
	 * @return An immutable MakeMove instance
	 */
	public static ImmutableMakeMove of(int location, Colour colour, Iterable<? extends Move> moves) {
		return new ImmutableMakeMove(location, colour, moves);
	}

	/**
	 * Creates an immutable copy of a {@link MakeMove} value.
	 * Uses accessors to get values to initialise the new immutable instance.
	 * If an instance is already immutable, it is returned as is.
	 * @param instance  The instance to copy
	 * @return A copied immutable MakeMove instance
	 */
	public static ImmutableMakeMove copyOf(MakeMove instance) {
		// Already-immutable instances are shared rather than copied, which is valid because
		// nothing in them can change.
		if (instance instanceof ImmutableMakeMove) return (ImmutableMakeMove) instance;
		return ImmutableMakeMove.builder().from(instance).build();
	}

	/**
	 * Creates a builder for {@link ImmutableMakeMove ImmutableMakeMove}
	 * @return builder ImmutableMakeMove
	 */
	public static Builder builder() { return new Builder(); }

	/**
	 * Builds instances of type {@link ImmutableMakeMove ImmutableMakeMove}.
	 * Initialize attributes and then invoke the {@link #build()} method to create an immutable instance.
	 * <em>Builder is not thread-safe and generally should not be stored in a field or collection,
	 * but instead used immediately to create instances.</em>
	 */
	@NotThreadSafe
	public static final class Builder {
		/**
		 * Each required attribute owns one bit of initBits; the setters clear their bit, and
		 * build() refuses while any bit is still set. Moves has no bit, so it may be left empty.
		 */
		private static final long INIT_BIT_LOCATION = 0x1L;
		private static final long INIT_BIT_COLOUR = 0x2L;
		/**
		 * 0x3 starts with both location and colour marked as unset.
		 */
		private long initBits = 0x3L;

		private int location;
		private @Nullable Colour colour;
		private ImmutableSet.Builder<Move> moves = ImmutableSet.builder();

		private Builder() {}

		/**
		 * Fill a builder with attribute values from the provided <code>MakeMove</code> instance.
		 * @param instance The instance from which to copy values
		 * @return A reference to this Builder
		 */
		@CanIgnoreReturnValue
		public final Builder from(MakeMove instance) {
			Objects.requireNonNull(instance, "instance");
			location(instance.location());
			colour(instance.colour());
			// from() adds to any moves already in the builder instead of replacing them.
			addAllMoves(instance.moves());
			return this;
		}

		/**
		 * Initializes the value for the <code>location</code> attribute
		 * @param location The value for location
		 * @return A reference to this Builder
		 */
		@CanIgnoreReturnValue
		public final Builder location(int location) {
			this.location = location;
			initBits &= ~INIT_BIT_LOCATION;
			return this;
		}

		/**
		 * Initializes the value for the <code>colour</code> attribute
		 * @param colour The value for colour
		 * @return A reference to this Builder
		 */
		@CanIgnoreReturnValue
		public final Builder colour(Colour colour) {
			this.colour = Objects.requireNonNull(colour, "colour");
			initBits &= ~INIT_BIT_COLOUR;
			return this;
		}

		/**
		 * Adds one element to moves set
		 * @param element A moves element
		 * @return A reference to this Builder
		 */
		@CanIgnoreReturnValue
		public final Builder addMoves(Move element) {
			this.moves.add(element);
			return this;
		}

		/**
		 * Adds elements to moves set
		 * @param elements Array of moves elements
		 * @return A reference to this Builder
		 */
		@CanIgnoreReturnValue
		public final Builder addMoves(Move... elements) {
			this.moves.add(elements);
			return this;
		}

		/**
		 * Sets or replaces all elements for moves set
		 * @param elements iterable of moves elements
		 * @return A reference to this Builder
		 */
		@CanIgnoreReturnValue
		public final Builder moves(Iterable<? extends Move> elements) {
			// Starting a fresh builder discards earlier additions, which is what makes this a
			// replace rather than an add.
			this.moves = ImmutableSet.builder();
			return addAllMoves(elements);
		}

		/**
		 * Adds elements to moves set
		 * @param elements iterable of moves elements
		 * @return A reference to this Builder
		 */
		@CanIgnoreReturnValue
		public final Builder addAllMoves(Iterable<? extends Move> elements) {
			this.moves.addAll(elements);
			return this;
		}

		/**
		 * Builds a new {@link ImmutableMakeMove ImmutableMakeMove}.
		 * @return An immutable instance of MakeMove
		 * @throws IllegalStateException if any required attributes are missing
		 */
		public ImmutableMakeMove build() {
			if (initBits != 0) throw new IllegalStateException(formatRequiredAttributesMessage());
			// Colour is non-null here because its init bit can only be cleared by the null-checked
			// setter.
			return new ImmutableMakeMove(null, location, colour, moves.build());
		}

		private String formatRequiredAttributesMessage() {
			List<String> attributes = Lists.newArrayList();
			// Lists each unset attribute by name, for example [colour] when only location was set.
			if ((initBits & INIT_BIT_LOCATION) != 0) attributes.add("location");
			if ((initBits & INIT_BIT_COLOUR) != 0) attributes.add("colour");
			return "Cannot build MakeMove, some of required attributes are not set " + attributes;
		}
	}
}

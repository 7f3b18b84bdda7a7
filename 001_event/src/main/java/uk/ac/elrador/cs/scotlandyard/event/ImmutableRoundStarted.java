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

/**
 * <p>
 *   This event carries the number of the round that has started.
 * </p>
 * <p>
 *   Immutable implementation of {@link RoundStarted}, with a builder for
 *   constructing instances step by step.
 * </p>
 */
@ParametersAreNonnullByDefault
@CheckReturnValue
@Immutable
public final class ImmutableRoundStarted implements RoundStarted {
	/**
	 * Any int is accepted; no range is enforced on the round.
	 */
	private final int round;

	private ImmutableRoundStarted(int round) {
		this.round = round;
	}

	/**
	 * @return the round that has started
	 */
	@Override
	public int round() { return round; }

	/**
	 * Returns a copy with the given round, or this instance if the new
	 * value is the same as the current value.
	 * @param value  A value for round
	 * @return  A modified copy of this object
	 */
	public final ImmutableRoundStarted withRound(int value) {
		if (this.round == value) return this;
		// The constructor only assigns the int, so no trusted path is needed here.
		return new ImmutableRoundStarted(value);
	}

	/**
	 * This instance is equal to all instances of <code>ImmutableRoundStarted</code> that have equal attribute values.
	 * @return <code>true</code> if <code>this</code> is equal to <code>another</code> instance
	 */
	@Override
	public boolean equals(@Nullable Object another) {
		if (this == another) return true;
		return another instanceof ImmutableRoundStarted && equalTo((ImmutableRoundStarted) another);
	}

	private boolean equalTo(ImmutableRoundStarted another) { return round == another.round; }

	/**
	 * Computes a hash code from attributes: <code>round</code>.
	 * @return  hashCode value
	 */
	@Override
	public int hashCode() {
		int h = 5381;
		// With round 1 this gives 5381 * 33 + 1 = 177574.
		h += (h << 5) + round;
		return h;
	}

	/**
	 * Prints the immutable value <code>RoundStarted</code> with attribute values.
	 * @return A string representation of the value
	 */
	@Override
	public String toString() {
		return MoreObjects.toStringHelper("RoundStarted")
				.omitNullValues()
				.add("round", round)
				.toString();
	}

	/**
	 * Construct a new immutable <code>RoundStarted</code> instance.
	 * @param round The initial value for the round attribute
	 * @return An immutable RoundStarted instance
	 */
	public static ImmutableRoundStarted of(int round) {
		return new ImmutableRoundStarted(round);
	}

	/**
	 * Creates an immutable copy of a {@link RoundStarted} value.
	 * Uses accessors to get values to initialise the new immutable instance.
	 * If an instance is already immutable, it is returned as is.
	 * @param instance  The instance to copy
	 * @return A copied immutable RoundStarted instance
	 */
	public static ImmutableRoundStarted copyOf(RoundStarted instance) {
		if (instance instanceof ImmutableRoundStarted) return (ImmutableRoundStarted) instance;
		return ImmutableRoundStarted.builder().from(instance).build();
	}

	/**
	 * Creates a builder for {@link ImmutableRoundStarted ImmutableRoundStarted}
	 * @return builder ImmutableRoundStarted
	 */
	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Builds instances of type {@link ImmutableRoundStarted ImmutableRoundStarted}.
	 * Initialize attributes and then invoke the {@link #build()} method to create an immutable instance.
	 * <em>Builder is not thread-safe and generally should not be stored in a field or collection,
	 * but instead used immediately to create instances.</em>
	 */
	@NotThreadSafe
	public static final class Builder {
		private static final long INIT_BIT_ROUND = 0x1L;
		/**
		 * The round must be set explicitly; the default 0 is never used silently, because build()
		 * throws while this bit is set.
		 */
		private long initBits = 0x1L;

		private int round;

		private Builder() {
		}

		/**
		 * Fill a builder with attribute values from the provided <code>RoundStarted</code> instance.
		 * @param instance The instance from which to copy values
		 * @return A reference to this Builder
		 */
		@CanIgnoreReturnValue
		public final Builder from(RoundStarted instance) {
			Objects.requireNonNull(instance, "instance");
			round(instance.round());
			return this;
		}

		/**
		 * Initializes the value for the <code>round</code> attribute
		 * @param round The value for round
		 * @return A reference to this Builder
		 */
		@CanIgnoreReturnValue
		public final Builder round(int round) {
			this.round = round;
			initBits &= ~INIT_BIT_ROUND;
			return this;
		}

		/**
		 * Builds a new {@link ImmutableRoundStarted ImmutableRoundStarted}.
		 * @return An immutable instance of RoundStarted
		 * @throws IllegalStateException if any required attributes are missing
		 */
		public ImmutableRoundStarted build() {
			if (initBits != 0) {
				throw new IllegalStateException(formatRequiredAttributesMessage());
			}
			// Round is always assigned by this point, since build() throws while the init bit is
			// still set.
			return new ImmutableRoundStarted(round);
		}
		private String formatRequiredAttributesMessage() {
			List<String> attributes = Lists.newArrayList();
			if ((initBits & INIT_BIT_ROUND) != 0) attributes.add("round");
			return "Cannot build RoundStarted, some of required attributes are not set " + attributes;
		}
	}
}

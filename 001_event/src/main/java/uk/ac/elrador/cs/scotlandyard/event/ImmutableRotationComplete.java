package uk.ac.elrador.cs.scotlandyard.event;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * <p>
 *   Immutable implementation of {@link RotationComplete}. The event has
 *   no attributes, so all instances are equal.
 * </p>
 */
@ParametersAreNonnullByDefault
@CheckReturnValue
@Immutable
public final class ImmutableRotationComplete implements RotationComplete {
	/**
	 * Builder carries no state; the parameter only keeps construction going through builder().
	 */
	private ImmutableRotationComplete(Builder builder) {
	}


	/**
	 * This instance is equal to all instances of <code>ImmutableRotationComplete</code>.
	 * @return <code>true</code> if <code>this</code> is equal to <code>another</code> instance
	 */
	@Override
	public boolean equals(@Nullable Object another) {
		if (this == another) return true;
		return another instanceof ImmutableRotationComplete && equalTo((ImmutableRotationComplete) another);
	}

	/**
	 * With no attributes, any two instances are equal.
	 */
	private boolean equalTo(ImmutableRotationComplete another) {
		return true;
	}

	/**
	 * Returns a constant hash code, as there are no attributes.
	 * @return  hashCode value
	 */
	@Override
	public int hashCode() {
		// The constant hash is consistent with equals: every instance is equal, so every instance
		// must share one hash.
		return 546904192;
	}

	/**
	 * Prints the immutable value <code>RotationComplete</code>.
	 * @return A string representation of the value
	 */
	@Override
	public String toString() {
		return "RotationComplete{}";
	}

	/**
	 * Creates an immutable copy of a {@link RotationComplete} value.
	 * If an instance is already immutable, it is returned as is.
	 * @param instance  The instance to copy
	 * @return A copied immutable RotationComplete instance
	 */
	public static ImmutableRotationComplete copyOf(RotationComplete instance) {
		if (instance instanceof ImmutableRotationComplete) return (ImmutableRotationComplete) instance;
		// Gives a new instance for a foreign implementation; the copy keeps no data from the
		// source.
		return ImmutableRotationComplete.builder().from(instance).build();
	}

	/**
	 * Creates a builder for {@link ImmutableRotationComplete ImmutableRotationComplete}
	 * @return builder ImmutableRotationComplete
	 */
	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Builds instances of type {@link ImmutableRotationComplete ImmutableRotationComplete}.
	 * Invoke the {@link #build()} method to create an immutable instance.
	 * <em>Builder is not thread-safe and generally should not be stored in a field or collection,
	 * but instead used immediately to create instances.</em>
	 */
	@NotThreadSafe
	public static final class Builder {
		private Builder() {
		}

		/**
		 * Fill a builder from the provided <code>RotationComplete</code> instance.
		 * @param instance The instance from which to copy values
		 * @return A reference to this Builder
		 */
		@CanIgnoreReturnValue
		public final Builder from(RotationComplete instance) {
			// Nothing is copied, but a null instance is still rejected, as in the other builders.
			Objects.requireNonNull(instance, "instance");
			return this;
		}

		/**
		 * Builds a new {@link ImmutableRotationComplete ImmutableRotationComplete}.
		 * @return An immutable instance of RotationComplete
		 */
		public ImmutableRotationComplete build() {
			return new ImmutableRotationComplete(this);
		}
	}
}

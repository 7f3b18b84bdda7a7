package uk.ac.elrador.cs.scotlandyard.event;

import com.google.common.base.MoreObjects;
import com.google.common.collect.Lists;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

import uk.ac.elrador.cs.scotlandyard.model.Colour;
import uk.ac.elrador.cs.scotlandyard.model.Ticket;

/**
 * <p>
 *   The setup of a single player: principal, display name, colour,
 *   tickets and starting location.
 * </p>
 * <p>
 *   Immutable implementation of {@link GameStarted.PlayerSetup}, with a
 *   builder for constructing instances step by step.
 * </p>
 */
@ParametersAreNonnullByDefault
@CheckReturnValue
@Immutable
public final class ImmutablePlayerSetup implements GameStarted.PlayerSetup {
	/**
	 * All five attributes are required, and location may be any int.
	 */
	private final String principal;
	private final String displayName;
	private final Colour colour;
	private final Map<Ticket, Integer> tickets;
	private final int location;

	private ImmutablePlayerSetup(String principal, String displayName, Colour colour, Map<Ticket, Integer> tickets, int location) {
		this.principal = Objects.requireNonNull(principal, "principal");
		this.displayName = Objects.requireNonNull(displayName, "displayName");
		this.colour = Objects.requireNonNull(colour, "colour");
		// The map is stored as given, not copied, so a caller who changes it afterwards also
		// changes this value and its hashCode.
		this.tickets = Objects.requireNonNull(tickets, "tickets");
		this.location = location;
	}

	private ImmutablePlayerSetup(ImmutablePlayerSetup original, String principal, String displayName, Colour colour, Map<Ticket, Integer> tickets, int location) {
		this.principal = principal;
		this.displayName = displayName;
		this.colour = colour;
		this.tickets = tickets;
		this.location = location;
	}

	/**
	 * @return the principal of the player
	 */
	@Override
	public String principal() { return principal; }

	/**
	 * @return the player's display name
	 */
	@Override
	public String displayName() { return displayName; }

	/**
	 * @return the colour of the player's piece
	 */
	@Override
	public Colour colour() { return colour; }

	/**
	 * @return the number of tickets the player holds for each ticket type
	 */
	@Override
	public Map<Ticket, Integer> tickets() { return tickets; }

	/**
	 * @return the initial location of the player
	 */
	@Override
	public int location() { return location; }

	/**
	 * Returns a copy with the given principal, or this instance if the
	 * new value is equal to the current value.
	 * @param value  A value for principal
	 * @return  A modified copy of this object
	 */
	public final ImmutablePlayerSetup withPrincipal(String value) {
		// Uses equals() here, so an equal string returns this; a null argument makes equals
		// return false and is then rejected by requireNonNull.
		if (this.principal.equals(value)) return this;
		String newValue = Objects.requireNonNull(value, "principal");
		return new ImmutablePlayerSetup(this, newValue, this.displayName, this.colour, this.tickets, this.location);
	}

	/**
	 * Returns a copy with the given display name, or this instance if the
	 * new value is equal to the current value.
	 * @param value  A value for displayName
	 * @return  A modified copy of this object
	 */
	public final ImmutablePlayerSetup withDisplayName(String value) {
		if (this.displayName.equals(value)) return this;
		String newValue = Objects.requireNonNull(value, "displayName");
		return new ImmutablePlayerSetup(this, this.principal, newValue, this.colour, this.tickets, this.location);
	}

	/**
	 * Returns a copy with the given colour, or this instance if the new
	 * value is the same as the current value.
	 * @param value  A value for colour
	 * @return  A modified copy of this object
	 */
	public final ImmutablePlayerSetup withColour(Colour value) {
		if (this.colour == value) return this;
		Colour newValue = Objects.requireNonNull(value, "colour");
		return new ImmutablePlayerSetup(this, this.principal, this.displayName, newValue, this.tickets, this.location);
	}

	/**
	 * Returns a copy with the given tickets, or this instance if the same
	 * map instance is passed.
	 * @param value  A value for tickets
	 * @return  A modified copy of this object
	 */
	public final ImmutablePlayerSetup withTickets(Map<Ticket, Integer> value) {
		// Reference check only, and the new map is stored without a copy.
		if (this.tickets == value) return this;
		final Map<Ticket, Integer> newValue = Objects.requireNonNull(value, "tickets");
		return new ImmutablePlayerSetup(this, this.principal, this.displayName, this.colour, newValue, this.location);
	}

	/**
	 * Returns a copy with the given location, or this instance if the new
	 * value is the same as the current value.
	 * @param value  A value for location
	 * @return  A modified copy of this object
	 */
	public final ImmutablePlayerSetup withLocation(int value) {
		if (this.location == value) return this;
		return new ImmutablePlayerSetup(this, this.principal, this.displayName, this.colour, this.tickets, value);
	}

	/**
	 * This instance is equal to all instances of <code>ImmutablePlayerSetup</code> that have equal attribute values.
	 * @return <code>true</code> if <code>this</code> is equal to <code>another</code> instance
	 */
	@Override
	public boolean equals(@Nullable Object another) {
		if (this == another) return true;
		return another instanceof ImmutablePlayerSetup && equalTo((ImmutablePlayerSetup) another);
	}

	private boolean equalTo(ImmutablePlayerSetup another) {
		return principal.equals(another.principal) && displayName.equals(another.displayName) && colour.equals(another.colour) && tickets.equals(another.tickets) && location == another.location;
	}

	/**
	 * Computes a hash code from attributes: <code>principal</code>, <code>displayName</code>, <code>colour</code>, <code>tickets</code>, <code>location</code>.
	 * @return  hashCode value
	 */
	@Override
	public int hashCode() {
		// Folds the fields in declaration order as h * 33 + field; changing the order changes hash
		// values but not equality.
		int h = 5381;
		h += (h << 5) + principal.hashCode();
		h += (h << 5) + displayName.hashCode();
		h += (h << 5) + colour.hashCode();
		h += (h << 5) + tickets.hashCode();
		h += (h << 5) + location;
		return h;
	}

	/**
	 * Prints the immutable value <code>PlayerSetup</code> with attribute values.
	 * @return A string representation of the value
	 */
	@Override
	public String toString() {
		return MoreObjects.toStringHelper("PlayerSetup")
				.omitNullValues()
				.add("principal", principal)
				.add("displayName", displayName)
				.add("colour", colour)
				.add("tickets", tickets)
				.add("location", location)
				.toString();
	}

	/**
	 * Construct a new immutable <code>PlayerSetup</code> instance.
	 * @param principal The initial value for the principal attribute
	 * @param displayName The initial value for the displayName attribute
	 * @param colour The initial value for the colour attribute
	 * @param tickets The initial value for the tickets attribute
	 * @param location The initial value for the location attribute
	 * @return An immutable PlayerSetup instance
	 */
	public static ImmutablePlayerSetup of(String principal, String displayName, Colour colour, Map<Ticket, Integer> tickets, int location) {
		return new ImmutablePlayerSetup(principal, displayName, colour, tickets, location);
	}

	/**
	 * Creates an immutable copy of a {@link GameStarted.PlayerSetup} value.
	 * Uses accessors to get values to initialise the new immutable instance.
	 * If an instance is already immutable, it is returned as is.
	 * @param instance  The instance to copy
	 * @return A copied immutable PlayerSetup instance
	 */
	public static ImmutablePlayerSetup copyOf(GameStarted.PlayerSetup instance) {
		if (instance instanceof ImmutablePlayerSetup) return (ImmutablePlayerSetup) instance;
		return ImmutablePlayerSetup.builder().from(instance).build();
	}

	/**
	 * Creates a builder for {@link ImmutablePlayerSetup ImmutablePlayerSetup}
	 * @return  builder ImmutablePlayerSetup
	 */
	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Builds instances of type {@link ImmutablePlayerSetup ImmutablePlayerSetup}.
	 * Initialize attributes and then invoke the {@link #build()} method to create an immutable instance.
	 * <em>Builder is not thread-safe and generally should not be stored in a field or collection,
	 * but instead used immediately to create instances.</em>
	 */
	@NotThreadSafe
	public static final class Builder {
		private static final long INIT_BIT_PRINCIPAL = 0x1L;
		private static final long INIT_BIT_DISPLAY_NAME = 0x2L;
		private static final long INIT_BIT_COLOUR = 0x4L;
		private static final long INIT_BIT_TICKETS = 0x8L;
		private static final long INIT_BIT_LOCATION = 0x10L;
		/**
		 * 0x1f sets all five bits from 0x1 to 0x10, one for each required attribute.
		 */
		private long initBits = 0x1fL;

		private @Nullable String principal;
		private @Nullable String displayName;
		private @Nullable Colour colour;
		private @Nullable Map<Ticket, Integer> tickets;
		private int location;

		private Builder() {
		}

		/**
		 * Fill a builder with attribute values from the provided <code>PlayerSetup</code> instance.
		 * @param instance The instance from which to copy values
		 * @return A reference to this Builder
		 */
		@CanIgnoreReturnValue
		public final Builder from(GameStarted.PlayerSetup instance) {
			Objects.requireNonNull(instance, "instance");
			principal(instance.principal());
			displayName(instance.displayName());
			colour(instance.colour());
			tickets(instance.tickets());
			location(instance.location());
			return this;
		}

		/**
		 * Initializes the value for the <code>principal</code> attribute
		 * @param principal The value for principal
		 * @return A reference to this Builder
		 */
		@CanIgnoreReturnValue
		public final Builder principal(String principal) {
			this.principal = Objects.requireNonNull(principal, "principal");
			initBits &= ~INIT_BIT_PRINCIPAL;
			return this;
		}

		/**
		 * Initializes the value for the <code>displayName</code> attribute
		 * @param displayName The value for displayName
		 * @return A reference to this Builder
		 */
		@CanIgnoreReturnValue
		public final Builder displayName(String displayName) {
			this.displayName = Objects.requireNonNull(displayName, "displayName");
			initBits &= ~INIT_BIT_DISPLAY_NAME;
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
		 * Initializes the value for the <code>tickets</code> attribute
		 * @param tickets The value for tickets
		 * @return A reference to this Builder
		 */
		@CanIgnoreReturnValue
		public final Builder tickets(Map<Ticket, Integer> tickets) {
			// Holds the caller's map reference; build() passes it on without a copy.
			this.tickets = Objects.requireNonNull(tickets, "tickets");
			initBits &= ~INIT_BIT_TICKETS;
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
		 * Builds a new {@link ImmutablePlayerSetup ImmutablePlayerSetup}.
		 * @return An immutable instance of PlayerSetup
		 * @throws IllegalStateException if any required attributes are missing
		 */
		public ImmutablePlayerSetup build() {
			if (initBits != 0) {
				throw new IllegalStateException(formatRequiredAttributesMessage());
			}
			// All references are non-null here, since each bit is cleared only by a null-checking
			// setter.
			return new ImmutablePlayerSetup(null, principal, displayName, colour, tickets, location);
		}

		private String formatRequiredAttributesMessage() {
			List<String> attributes = Lists.newArrayList();
			if ((initBits & INIT_BIT_PRINCIPAL) != 0) attributes.add("principal");
			if ((initBits & INIT_BIT_DISPLAY_NAME) != 0) attributes.add("displayName");
			if ((initBits & INIT_BIT_COLOUR) != 0) attributes.add("colour");
			if ((initBits & INIT_BIT_TICKETS) != 0) attributes.add("tickets");
			if ((initBits & INIT_BIT_LOCATION) != 0) attributes.add("location");
			return "Cannot build PlayerSetup, some of required attributes are not set " + attributes;
		}
	}
}

package uk.ac.elrador.cs.scotlandyard.model;

import java.util.Objects;

import com.google.common.base.MoreObjects;

/**
 * The move one player makes: its {@link Colour}, the {@link Ticket} it spends and where it goes.
 * Two moves with the same values are equal.
 */
public final class Move {

    private final Colour colour;
    private final Ticket ticket;
    private final int destination;

    public Move(Colour colour, Ticket ticket, int destination) {
        this.colour = colour;
        this.ticket = ticket;
        this.destination = destination;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) return true;
        if (!(another instanceof Move)) return false;
        Move move = (Move) another;
        // Colour and ticket are enums, so == compares them by value, the same as equals would.
        return colour == move.colour && ticket == move.ticket && destination == move.destination;
    }

    @Override
    public int hashCode() {
        // This hashes the same three fields that equals compares, so equal moves fall together and
        // a set such as MakeMove's moves keeps only one of them.
        return Objects.hash(colour, ticket, destination);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper("Move")
                .add("colour", colour)
                .add("ticket", ticket)
                .add("destination", destination)
                .toString();
    }
}

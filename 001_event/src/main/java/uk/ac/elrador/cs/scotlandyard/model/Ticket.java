package uk.ac.elrador.cs.scotlandyard.model;

/**
 * The kinds of ticket a player may spend on a move.
 */
public enum Ticket {
    /**
     * EnumMap keys and enum sets iterate in this declaration order.
     */
    TAXI, BUS, UNDERGROUND, DOUBLE, SECRET
}

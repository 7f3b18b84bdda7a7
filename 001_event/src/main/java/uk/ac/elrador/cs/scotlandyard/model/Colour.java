package uk.ac.elrador.cs.scotlandyard.model;

/**
 * The colours of the players' pieces.
 */
public enum Colour {
    /**
     * Declaration order is the order winner sets iterate in, as the judge tests expect.
     */
    BLACK, BLUE, GREEN, RED, WHITE, YELLOW
}

package uk.ac.elrador.cs.scotlandyard.event;

import java.util.Set;

import org.immutables.value.Value;

import uk.ac.elrador.cs.scotlandyard.model.Colour;
import uk.ac.elrador.cs.scotlandyard.model.Move;

/**
 * Informs the clients of the move made by a player, and who the winners
 * are, if there are any.
 *
 * @see JudgeMessage
 * @see Colour
 * @see Move
 */
@Value.Immutable
public interface MoveMade extends JudgeMessage {

    /** The move that has been made. */
    @Value.Parameter
    Move move();

    /**
     * Returns a set of winners.
     */
    @Value.Parameter
    Set<Colour> winners();

}

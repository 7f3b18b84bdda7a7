package uk.ac.elrador.cs.scotlandyard.event;

import java.util.Set;

import org.immutables.value.Value;

import uk.ac.elrador.cs.scotlandyard.model.Colour;
import uk.ac.elrador.cs.scotlandyard.model.Move;

/**
 * Tells the client that they must select a move from the set.
 *
 * @see JudgeMessage
 * @see Colour
 * @see Move
 */
@Value.Immutable
public interface MakeMove extends JudgeMessage {

    /** The location of the player that has to move. */
    @Value.Parameter
    int location();

    /** The player that has to move. */
    @Value.Parameter
    Colour colour();

    /** Returns the set of moves from which they may choose from. */
    @Value.Parameter
    Set<Move> moves();

}

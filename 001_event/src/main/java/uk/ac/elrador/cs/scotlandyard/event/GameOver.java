package uk.ac.elrador.cs.scotlandyard.event;

import java.util.Set;

import org.immutables.value.Value;

import uk.ac.elrador.cs.scotlandyard.model.Colour;

/**
 * The game is over. Carries the {@link Set} of winning {@link Colour}s
 * alongside the {@link Reason} the game ended.
 */
@Value.Immutable
public interface GameOver extends JudgeMessage {
    /**
     * The set of colours that won. It may be empty.
     */
    @Value.Parameter Set<Colour> winners();

    /**
     * Why the game ended. It is always one of NORMAL, TIMEOUT or CLIENT_ERROR.
     */
    @Value.Parameter Reason reason();

    /**
     * Why the game ended.
     */
    enum Reason {
        /**
         * If the game ends 'normally'.
         */
        NORMAL,

        /**
         * If a particular call timed out.
         */
        TIMEOUT,

        /**
         * If a client caused an error.
         */
        CLIENT_ERROR
    }
}

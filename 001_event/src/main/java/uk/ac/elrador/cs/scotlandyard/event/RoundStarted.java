package uk.ac.elrador.cs.scotlandyard.event;

import org.immutables.value.Value;

/**
 * Tells the client that a round has started.
 *
 * @see JudgeMessage
 */
@Value.Immutable
public interface RoundStarted extends JudgeMessage {

    /**
     * The round number that is being started.
     */
    @Value.Parameter
    int round();

}

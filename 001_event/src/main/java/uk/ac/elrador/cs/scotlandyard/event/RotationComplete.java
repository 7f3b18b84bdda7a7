package uk.ac.elrador.cs.scotlandyard.event;

import org.immutables.value.Value;

/**
 * A message that notifies the client that a complete
 * revolution of the players in the order has been completed.
 *
 * @see JudgeMessage
 */
@Value.Immutable
public interface RotationComplete extends JudgeMessage {}

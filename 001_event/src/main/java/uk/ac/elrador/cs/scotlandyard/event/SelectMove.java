package uk.ac.elrador.cs.scotlandyard.event;

import org.immutables.value.Value;

import uk.ac.elrador.cs.scotlandyard.model.Move;

/**
 * Tells the server which move the client has selected.
 *
 * @see Move
 */
@Value.Immutable
public interface SelectMove extends ClientMessage {

    /** The move the client has selected. */
    @Value.Parameter
    Move selected();

    /** Any string use to identify the client. */
    @Value.Parameter
    String token();

}

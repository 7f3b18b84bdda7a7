package uk.ac.elrador.cs.scotlandyard.event;

import java.util.List;

import org.immutables.value.Value;

import uk.ac.elrador.cs.scotlandyard.model.Colour;

/**
 * Request to join the pool of connected players that can join a new
 * game.
 */
@Value.Immutable
@Value.Style(builtinContainerAttributes = false)
public interface JoinPool extends ClientMessage {

    /** The colours the client wants to join as. */
    @Value.Parameter
    List<Colour> joining();

    /** The name to display. */
    @Value.Parameter
    String displayName();

    /** The username we send to the server for validation and login. */
    @Value.Parameter
    String username();

    /** The password we send to the server for validation and login. */
    @Value.Parameter
    String password();

}

/*
 * Checks that the client-to-judge messages, JoinPool and SelectMove, are equal whether made
 * through a builder or through of. It also checks that a build with required attributes left unset
 * throws an IllegalStateException naming exactly those attributes.
 */
package uk.ac.elrador.cs.scotlandyard.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import uk.ac.elrador.cs.scotlandyard.model.Colour;
import uk.ac.elrador.cs.scotlandyard.model.Move;
import uk.ac.elrador.cs.scotlandyard.model.Ticket;

class ClientMessagesTest {

    @Test
    void builtMessagesEqualTheOnesMadeWithOf() {
        JoinPool join = ImmutableJoinPool.builder()
                .joining(Arrays.asList(Colour.BLACK, Colour.RED))
                .displayName("Ann").username("ann").password("secret")
                .build();
        // The arguments to of go in the order joining, displayName, username, password, matching
        // what the builder above set.
        assertEquals(ImmutableJoinPool.of(Arrays.asList(Colour.BLACK, Colour.RED), "Ann", "ann", "secret"), join);

        Move move = new Move(Colour.RED, Ticket.BUS, 46);
        SelectMove select = ImmutableSelectMove.builder().selected(move).token("t-1").build();
        // A second Move made with the same colour, ticket and destination is used here, so
        // equality holds by Move.equals and not by identity.
        assertEquals(ImmutableSelectMove.of(new Move(Colour.RED, Ticket.BUS, 46), "t-1"), select);
    }

    @Test
    void buildNamesExactlyTheMissingAttributes() {
        IllegalStateException join = assertThrows(IllegalStateException.class,
                () -> ImmutableJoinPool.builder().joining(Arrays.asList(Colour.BLUE)).username("ann").build());
        // Only joining and username were set, so the message lists just displayName and password.
        assertEquals("Cannot build JoinPool, some of required attributes are not set [displayName, password]",
                join.getMessage());

        IllegalStateException select = assertThrows(IllegalStateException.class,
                () -> ImmutableSelectMove.builder().token("t-1").build());
        // The token was set, so selected is the one attribute named.
        assertEquals("Cannot build SelectMove, some of required attributes are not set [selected]",
                select.getMessage());
    }
}

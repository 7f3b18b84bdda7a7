/*
 * Checks the judge-to-player messages: GameStarted with its PlayerSetup entries, RoundStarted,
 * RotationComplete, MakeMove, MoveMade and GameOver. The cases cover equality by value between
 * builder and of, how the move and winner collections drop duplicates and order their elements,
 * the null check on of, and copyOf on an instance that is already immutable.
 */
package uk.ac.elrador.cs.scotlandyard.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.Duration;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import uk.ac.elrador.cs.scotlandyard.model.Colour;
import uk.ac.elrador.cs.scotlandyard.model.Move;
import uk.ac.elrador.cs.scotlandyard.model.Ticket;

class JudgeMessagesTest {

    @Test
    void gameStartedCarriesThePlayerSetups() {
        // An EnumMap is used here and Map.of in the expected value below, so equality has to hold
        // across map kinds.
        Map<Ticket, Integer> tickets = new EnumMap<>(Ticket.class);
        tickets.put(Ticket.TAXI, 10);
        tickets.put(Ticket.SECRET, 5);
        GameStarted.PlayerSetup black = ImmutablePlayerSetup.of("mrx", "Mr X", Colour.BLACK, tickets, 45);
        GameStarted.PlayerSetup red = ImmutablePlayerSetup.builder().principal("ann").displayName("Ann")
                .colour(Colour.RED).tickets(Map.of(Ticket.BUS, 8)).location(13).build();

        GameStarted started = ImmutableGameStarted.builder().identifier("game-1").players(Arrays.asList(black, red))
                .rounds(Arrays.asList(false, true)).timeout(Duration.ofSeconds(30)).token("t-1")
                .scoreboardUrl("http://localhost/scores").build();

        // The expected setups are built with Map.of and the actual ones with an EnumMap, yet they
        // compare equal because map equality compares only entries, here TAXI=10 and SECRET=5.
        assertEquals(ImmutableGameStarted.of("game-1",
                Arrays.asList(ImmutablePlayerSetup.of("mrx", "Mr X", Colour.BLACK, Map.of(Ticket.TAXI, 10, Ticket.SECRET, 5), 45),
                        ImmutablePlayerSetup.of("ann", "Ann", Colour.RED, Map.of(Ticket.BUS, 8), 13)),
                Arrays.asList(false, true), Duration.ofSeconds(30), "t-1", "http://localhost/scores"), started);
        // players() keeps the order of the given list, so index 0 is the BLACK setup, whose SECRET
        // count is 5.
        assertEquals(5, started.players().get(0).tickets().get(Ticket.SECRET));
        assertEquals(Colour.RED, started.players().get(1).colour());
    }

    @Test
    void roundStartedAndRotationCompleteCompareByValue() {
        assertEquals(ImmutableRoundStarted.of(3), ImmutableRoundStarted.builder().round(3).build());
        // RotationComplete sets no attributes, so an empty builder builds, and two such instances
        // are equal.
        assertEquals(ImmutableRotationComplete.builder().build(), ImmutableRotationComplete.builder().build());
    }

    @Test
    void makeMoveKeepsAnEqualMoveOnce() {
        // The second addMoves repeats TAXI to 14, which equals the first by value, so the set
        // holds two moves, not three.
        MakeMove makeMove = ImmutableMakeMove.builder().location(13).colour(Colour.RED)
                .addMoves(new Move(Colour.RED, Ticket.TAXI, 14), new Move(Colour.RED, Ticket.BUS, 46))
                .addMoves(new Move(Colour.RED, Ticket.TAXI, 14))
                .build();

        assertEquals(ImmutableSet.of(new Move(Colour.RED, Ticket.TAXI, 14), new Move(Colour.RED, Ticket.BUS, 46)),
                makeMove.moves());
        // of takes location, colour and moves in that order.
        assertEquals(makeMove, ImmutableMakeMove.of(13, Colour.RED, makeMove.moves()));
    }

    @Test
    void winnersComeBackInEnumOrderWithoutDuplicates() {
        Move move = new Move(Colour.BLACK, Ticket.SECRET, 72);
        MoveMade moveMade = ImmutableMoveMade.of(move, Arrays.asList(Colour.YELLOW, Colour.BLUE, Colour.YELLOW));
        // YELLOW, BLUE, YELLOW comes back as BLUE, YELLOW: the duplicate YELLOW is dropped, and
        // the order follows Colour's declaration (BLACK, BLUE, GREEN, RED, WHITE, YELLOW), not the
        // order given.
        assertEquals(Arrays.asList(Colour.BLUE, Colour.YELLOW), ImmutableList.copyOf(moveMade.winners()));
        assertEquals(moveMade, ImmutableMoveMade.builder().move(move).addWinners(Colour.BLUE, Colour.YELLOW).build());

        GameOver gameOver = ImmutableGameOver.builder().addWinners(Colour.RED, Colour.BLACK, Colour.RED)
                .reason(GameOver.Reason.NORMAL).build();
        // RED, BLACK, RED gives BLACK, RED by the same rule: enum order with no duplicates.
        assertEquals(Arrays.asList(Colour.BLACK, Colour.RED), ImmutableList.copyOf(gameOver.winners()));
        assertEquals(ImmutableGameOver.of(ImmutableSet.of(Colour.BLACK, Colour.RED), GameOver.Reason.NORMAL), gameOver);

        // of rejects a null reason, and the exception's message is the attribute name, "reason".
        NullPointerException missing = assertThrows(NullPointerException.class,
                () -> ImmutableGameOver.of(ImmutableSet.of(Colour.RED), null));
        assertEquals("reason", missing.getMessage());
    }

    @Test
    void copyOfAnImmutableInstanceReturnsThatInstance() {
        ImmutableRoundStarted round = ImmutableRoundStarted.of(1);
        ImmutableGameOver gameOver = ImmutableGameOver.of(ImmutableSet.of(), GameOver.Reason.TIMEOUT);
        // copyOf hands back the argument itself when it is already an immutable instance; an empty
        // winner set is accepted too.
        assertSame(round, ImmutableRoundStarted.copyOf(round));
        assertSame(gameOver, ImmutableGameOver.copyOf(gameOver));
    }
}

/*
 * Sends each judge message type from a server endpoint and each client message type from a client
 * endpoint over one Kryo connection. Both configs are set up by Example.withMessages, and the test
 * checks that each side receives a list equal, in order and by value, to what the other sent. The
 * same exchange listener serves both ends: it sends its whole list once open and completes a
 * future when the expected count has arrived.
 */
package uk.ac.elrador.cs.scotlandyard.example;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import org.glassfish.tyrus.spi.ServerContainer;
import org.junit.jupiter.api.Test;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import uk.ac.elrador.cs.scotlandyard.event.GameOver;
import uk.ac.elrador.cs.scotlandyard.event.ImmutableGameOver;
import uk.ac.elrador.cs.scotlandyard.event.ImmutableGameStarted;
import uk.ac.elrador.cs.scotlandyard.event.ImmutableJoinPool;
import uk.ac.elrador.cs.scotlandyard.event.ImmutableMakeMove;
import uk.ac.elrador.cs.scotlandyard.event.ImmutableMoveMade;
import uk.ac.elrador.cs.scotlandyard.event.ImmutablePlayerSetup;
import uk.ac.elrador.cs.scotlandyard.event.ImmutableRotationComplete;
import uk.ac.elrador.cs.scotlandyard.event.ImmutableRoundStarted;
import uk.ac.elrador.cs.scotlandyard.event.ImmutableSelectMove;
import uk.ac.elrador.cs.scotlandyard.model.Colour;
import uk.ac.elrador.cs.scotlandyard.model.Move;
import uk.ac.elrador.cs.scotlandyard.model.Ticket;
import uk.ac.elrador.cs.wskit.KryoCodec;
import uk.ac.elrador.cs.wskit.RemoteEndpoint;
import uk.ac.elrador.cs.wskit.WebSocketListener;
import uk.ac.elrador.cs.wskit.WebSockets;

class GameMessagesOverTheWireTest {

    /**
     * One Move shared by MakeMove, MoveMade and SelectMove, so the same value crosses the wire
     * three times.
     */
    private static final Move MOVE = new Move(Colour.BLACK, Ticket.SECRET, 72);

    /**
     * One instance of each judge message type, in the order a game would send them; GameStarted
     * carries two setups with different ticket maps.
     */
    private static final List<Object> JUDGE_MESSAGES = ImmutableList.of(
            ImmutableGameStarted.of("game-1",
                    ImmutableList.of(
                            ImmutablePlayerSetup.of("mrx", "Mr X", Colour.BLACK, ImmutableMap.of(Ticket.SECRET, 5, Ticket.DOUBLE, 2), 45),
                            ImmutablePlayerSetup.of("ann", "Ann", Colour.RED, ImmutableMap.of(Ticket.TAXI, 10), 13)),
                    ImmutableList.of(false, true), Duration.ofSeconds(30), "t-1", "none"),
            ImmutableRoundStarted.of(1),
            ImmutableMakeMove.of(45, Colour.BLACK, ImmutableSet.of(MOVE, new Move(Colour.BLACK, Ticket.TAXI, 46))),
            ImmutableMoveMade.of(MOVE, ImmutableSet.of(Colour.BLACK)),
            ImmutableRotationComplete.builder().build(),
            ImmutableGameOver.of(ImmutableSet.of(Colour.RED, Colour.BLUE), GameOver.Reason.NORMAL));

    /**
     * Both client message types; the SelectMove token matches the "t-1" in GameStarted.
     */
    private static final List<Object> CLIENT_MESSAGES = ImmutableList.of(
            ImmutableJoinPool.of(ImmutableList.of(Colour.RED, Colour.BLUE), "Ann", "ann", "secret"),
            ImmutableSelectMove.of(MOVE, "t-1"));

    /** Sends {@code toSend} once open and completes {@code received} when as many messages have come back. */
    private static WebSocketListener<Object, Object> exchange(List<Object> toSend, int expected,
            CompletableFuture<List<Object>> received) {
        // Messages are appended on the connection's thread and read on the test thread through the
        // future, hence a thread-safe list.
        List<Object> messages = new CopyOnWriteArrayList<>();
        return new WebSocketListener<Object, Object>() {
            @Override
            public void onOpened(RemoteEndpoint<Object> endpoint) {
                // Sends every message as soon as the connection opens, in list order, without
                // waiting for a reply.
                toSend.forEach(endpoint::send);
            }

            @Override
            public void onMessage(Object message, RemoteEndpoint<Object> endpoint) {
                messages.add(message);
                // Completes the future once the count reaches expected: 2 at the judge and 6 at
                // the player.
                if (messages.size() == expected) {
                    received.complete(messages);
                }
            }
        };
    }

    @Test
    void gameMessagesArriveEqualToWhatWasSent() throws Exception {
        int port;
        // Binding port 0 and closing the socket yields a port number that was free at that moment
        // for the server to use.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        CompletableFuture<List<Object>> atJudge = new CompletableFuture<>();
        CompletableFuture<List<Object>> atPlayer = new CompletableFuture<>();
        ServerContainer server = WebSockets.startServer("/", port, Example.withMessages(WebSockets.createServerConfig("/game",
                KryoCodec.class, KryoCodec.class, () -> exchange(JUDGE_MESSAGES, CLIENT_MESSAGES.size(), atJudge))));
        try {
            WebSockets.connect("ws://localhost:" + port + "/game",
                    Example.withMessages(WebSockets.createClientConfig(KryoCodec.class, KryoCodec.class)),
                    exchange(CLIENT_MESSAGES, JUDGE_MESSAGES.size(), atPlayer)).get(10, SECONDS);

            // List equality compares element by element in order, so each message must arrive
            // once, in sending order, and equal by value.
            assertEquals(JUDGE_MESSAGES, atPlayer.get(10, SECONDS));
            assertEquals(CLIENT_MESSAGES, atJudge.get(10, SECONDS));
        } finally {
            server.stop();
        }
    }
}

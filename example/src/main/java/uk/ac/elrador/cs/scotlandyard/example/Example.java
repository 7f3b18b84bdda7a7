/*
 * Runs a judge and one player in a single process: the judge is a server endpoint on /game and the
 * player is a client, both using KryoCodec with the game message classes registered. The player
 * joins, the judge answers with GameStarted and a MakeMove, the player picks the first offered
 * move, the judge replies with MoveMade and GameOver, and the player closes. main waits on the
 * player's closed future and then stops the server. Each side routes incoming objects to handlers
 * with TypedDispatch, keyed on the Immutable message classes that actually arrive.
 */
package uk.ac.elrador.cs.scotlandyard.example;

import static java.util.concurrent.TimeUnit.SECONDS;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.websocket.CloseReason;
import javax.websocket.EndpointConfig;

import org.glassfish.tyrus.spi.ServerContainer;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import uk.ac.elrador.cs.scotlandyard.event.GameOver;
import uk.ac.elrador.cs.scotlandyard.event.GameStarted;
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
import uk.ac.elrador.cs.wskit.TypedDispatch;
import uk.ac.elrador.cs.wskit.WebSocketListener;
import uk.ac.elrador.cs.wskit.WebSockets;

/**
 * A judge endpoint and one player exchanging the game messages over a WebSocket, with
 * {@link KryoCodec} in both directions. The judge plays no game: it answers a join with the
 * start of a game and a move to make, and the selected move with the end of the game.
 */
public final class Example {

    private Example() {
    }

    public static void main(String[] args) throws Exception {
        // The port comes from the first argument if one is given, and is 8025 otherwise.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8025;
        ServerContainer server = WebSockets.startServer("/", port,
                withMessages(WebSockets.createServerConfig("/game", KryoCodec.class, KryoCodec.class, Judge::new)));
        try {
            Player player = new Player();
            WebSockets.connect("ws://localhost:" + port + "/game",
                    withMessages(WebSockets.createClientConfig(KryoCodec.class, KryoCodec.class)), player).get(15, SECONDS);
            player.closed.get(30, SECONDS);
        } finally {
            server.stop();
        }
    }

    /** Registers the game messages, and the classes they carry, with the KryoCodec of {@code config}: it reads no other. */
    static <C extends EndpointConfig> C withMessages(C config) {
        // Both the server config and the client config pass through here, so both ends register
        // the same list of classes, in the same order, through the shared class loader.
        KryoCodec.registerClasses(config.getUserProperties(), Example.class.getClassLoader(),
                ImmutableJoinPool.class, ImmutableSelectMove.class, ImmutableGameStarted.class, ImmutablePlayerSetup.class,
                ImmutableRoundStarted.class, ImmutableMakeMove.class, ImmutableMoveMade.class, ImmutableRotationComplete.class,
                ImmutableGameOver.class, GameOver.Reason.class, Move.class, Colour.class, Ticket.class, Duration.class);
        return config;
    }

    /** The judge's side of one connection. */
    private static final class Judge implements WebSocketListener<Object, Object> {
        /**
         * Set in onOpened; every reply the handlers send goes through it.
         */
        private RemoteEndpoint<Object> player;
        /**
         * Filled from the JoinPool; the SelectMove handler reads it, so a JoinPool has to arrive
         * before a SelectMove.
         */
        private ImmutableSet<Colour> joined;

        private final Consumer<Object> dispatch = TypedDispatch.of(Object.class)
                .when(ImmutableJoinPool.class, join -> {
                    // ImmutableSet.copyOf drops repeated colours and keeps the first-seen order,
                    // so the first colour joined leads.
                    joined = ImmutableSet.copyOf(join.joining());
                    // Every joined colour gets the same username, display name, tickets (10 taxi,
                    // 8 bus, 4 underground) and start location 13.
                    ImmutableList<GameStarted.PlayerSetup> setups = joined.stream()
                            .map(colour -> ImmutablePlayerSetup.of(join.username(), join.displayName(), colour,
                                    ImmutableMap.of(Ticket.TAXI, 10, Ticket.BUS, 8, Ticket.UNDERGROUND, 4), 13))
                            .collect(ImmutableList.toImmutableList());
                    // The token is "token-" followed by the username; the player sends it back
                    // with its selection.
                    player.send(ImmutableGameStarted.of("game-1", setups, ImmutableList.of(false, false, true),
                            Duration.ofSeconds(30), "token-" + join.username(), "none"));
                    Colour first = joined.iterator().next();
                    // The first colour is asked to move from 13 and is offered taxi to 14 or bus
                    // to 46.
                    player.send(ImmutableMakeMove.of(13, first,
                            ImmutableSet.of(new Move(first, Ticket.TAXI, 14), new Move(first, Ticket.BUS, 46))));
                })
                .when(ImmutableSelectMove.class, select -> {
                    // Every joined colour is named as a winner, both in MoveMade and in GameOver.
                    player.send(ImmutableMoveMade.of(select.selected(), joined));
                    player.send(ImmutableGameOver.of(joined, GameOver.Reason.NORMAL));
                })
                .otherwise(message -> System.out.println("judge ignores " + message));

        @Override
        public void onOpened(RemoteEndpoint<Object> endpoint) {
            player = endpoint;
        }

        @Override
        public void onMessage(Object message, RemoteEndpoint<Object> endpoint) {
            // The endpoint argument is not used; replies go through the endpoint saved in
            // onOpened.
            dispatch.accept(message);
        }
    }

    /** The player: joins, answers the move request with the first move offered, leaves when the game is over. */
    private static final class Player implements WebSocketListener<Object, Object> {
        /**
         * main waits on this, and onClosed completes it.
         */
        final CompletableFuture<Void> closed = new CompletableFuture<>();
        private RemoteEndpoint<Object> judge;
        /**
         * Saved from GameStarted and sent back with the selected move.
         */
        private String token;

        private final Consumer<Object> dispatch = TypedDispatch.of(Object.class)
                .when(ImmutableGameStarted.class, started -> token = started.token())
                .when(ImmutableMakeMove.class, makeMove ->
                        judge.send(ImmutableSelectMove.of(makeMove.moves().iterator().next(), token)))
                .when(ImmutableGameOver.class, gameOver -> judge.close("game over"))
                .otherwise(message -> { });

        @Override
        public void onOpened(RemoteEndpoint<Object> endpoint) {
            judge = endpoint;
            // The player joins as RED only, so the judge's joined set is just RED.
            judge.send(ImmutableJoinPool.of(ImmutableList.of(Colour.RED), "Ann", "ann", "secret"));
        }

        @Override
        public void onMessage(Object message, RemoteEndpoint<Object> endpoint) {
            System.out.println("player received " + message);
            dispatch.accept(message);
        }

        @Override
        public void onClosed(CloseReason.CloseCodes closeCodes, String reason) {
            System.out.println("player closed: " + reason);
            closed.complete(null);
        }
    }
}

/*
 * Describes a game state snapshot sent as a JudgeMessage; the Immutables processor turns these
 * accessors into ImmutableStateChanged, which copies each collection on construction.
 */
package uk.ac.elrador.cs.scotlandyard.event;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import org.immutables.value.Value;

import uk.ac.elrador.cs.scotlandyard.model.LogEntry;
import uk.ac.elrador.cs.scotlandyard.model.Move;
import uk.ac.elrador.cs.scotlandyard.model.Piece;
import uk.ac.elrador.cs.scotlandyard.model.ScotlandYard;

@Value.Immutable
public interface StateChanged extends JudgeMessage {
    /**
     * Accessor order here fixes the argument order of ImmutableStateChanged.of, so reordering
     * these lines reorders that factory's parameters.
     */
    @Value.Parameter
    ImmutableMap<Piece.Detective, Integer> detectiveLocations();
    @Value.Parameter
    ImmutableMap<Piece, ImmutableMap<ScotlandYard.Ticket, Integer>> tickets();
    @Value.Parameter
    ImmutableList<LogEntry> mrXTravelLog();
    @Value.Parameter
    ImmutableSet<Piece> winner();
    @Value.Parameter
    ImmutableSet<Move> availableMoves();
}

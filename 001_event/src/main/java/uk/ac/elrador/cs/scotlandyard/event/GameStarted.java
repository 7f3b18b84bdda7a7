package uk.ac.elrador.cs.scotlandyard.event;

import java.io.Serializable;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.immutables.value.Value;

import uk.ac.elrador.cs.scotlandyard.model.Colour;
import uk.ac.elrador.cs.scotlandyard.model.Ticket;

/**
 * Represents the game starting point.
 *
 * The following is contained within this message:
 * <ul>
 *     <li>Identifier of the game</li>
 *     <li>Information on <em>all</em> the players playing this game</li>
 *     <li>The rounds of this game</li>
 *     <li>The reply timeout, the player token and the score board url</li>
 * </ul>
 */
@Value.Immutable
@Value.Style(builtinContainerAttributes = false)
public interface GameStarted extends JudgeMessage {
    /**
     * Identifier of this game.
     *
     * @return game identifier
     */
    @Value.Parameter String identifier();

    /**
     * Players playing this game. Information on <em>all</em> of them is supplied,
     * so that the client may compute possible moves.
     *
     * @return list of players
     */
    @Value.Parameter List<PlayerSetup> players();

    /**
     * Rounds for this game.
     *
     * @return list of player rounds
     */
    @Value.Parameter List<Boolean> rounds();

    /**
     * The timeout allowed for a client to reply to a game message.
     *
     * @return duration of inactivity allowed before giving up
     */
    @Value.Parameter Duration timeout();

    /**
     * Token of your player.
     *
     * @return token of your player, keep it hidden from other players
     */
    @Value.Parameter String token();

    /**
     * Score board which this game counts towards.
     *
     * @return url for the score board which this game counts towards
     */
    @Value.Parameter String scoreboardUrl();

    /**
     * Representation of a player.
     */
    @Value.Immutable
    interface PlayerSetup extends Serializable {
        /**
         * The application principal who is playing.
         *
         * @return who is playing
         */
        @Value.Parameter String principal();

        /**
         * Player display name of this player, mostly for presentational use.
         *
         * @return player display name
         */
        @Value.Parameter String displayName();

        /**
         * Piece colour of this player.
         *
         * @return piece colour of this player
         */
        @Value.Parameter Colour colour();

        /**
         * Ticket set available to that player.
         *
         * @return ticket set for this player
         */
        @Value.Parameter
        Map<Ticket, Integer> tickets();

        /**
         * Player position at the current round.
         *
         * @return player location
         */
        @Value.Parameter int location();
    }
}

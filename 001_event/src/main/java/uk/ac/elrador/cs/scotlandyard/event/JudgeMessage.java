package uk.ac.elrador.cs.scotlandyard.event;

/**
 * Messages sent from judges to players on the server.
 */
public interface JudgeMessage {

}

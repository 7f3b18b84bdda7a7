package uk.ac.elrador.cs.scotlandyard.event;

/**
 * Tagging interface for messages sent by a client.
 */
public interface ClientMessage {
}

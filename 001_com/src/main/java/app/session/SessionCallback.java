package app.session;

/**
 * The listener a SessionConfig carries for its session.
 */
public interface SessionCallback {
}

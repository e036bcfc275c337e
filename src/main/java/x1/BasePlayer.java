package x1;

/**
 * Base of the live player: the hooks a player runs around its session.
 */
public class BasePlayer {
    /**
     * Called after a session has opened, outside the session lock. Nothing to do by default.
     */
    public void onPlayStarted() {
    }

    /**
     * Called after a session has been closed. Nothing to do by default.
     */
    public void resetState() {
    }
}

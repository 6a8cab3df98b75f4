package com.torbedor.shortplay.player.event;

/**
 * Event codes. 1xxx are actions of the controller and of the user on the video view, 2xxx state
 * changes of the player, 3xxx information from the player, 10xxx binding of the video view and
 * 20001 a playback error.
 */
public final class PlayerEvent {
    public static final int ACTION_START_PLAYBACK = 1001;
    public static final int ACTION_RESUME_PLAYBACK = 1002;
    public static final int ACTION_PAUSE_PLAYBACK = 1003;
    public static final int ACTION_STOP_PLAYBACK = 1005;
    public static final int ACTION_RELEASE_PLAYBACK = 1006;
    public static final int ACTION_USER_SEEK_START = 1010;
    public static final int ACTION_USER_SEEK_STOP = 1011;
    public static final int ACTION_OPEN_PLAYER = 1012;
    public static final int ACTION_DOUBLE_TAP = 1013;

    public static final int STATE_PREPARED = 2003;
    public static final int STATE_STARTED = 2004;
    public static final int STATE_PAUSED = 2005;
    public static final int STATE_STOPPED = 2006;
    public static final int STATE_RELEASED = 2007;
    public static final int STATE_COMPLETED = 2008;

    public static final int INFO_FIRST_FRAME = 3004;
    public static final int INFO_BUFFERING_UPDATE = 3009;
    public static final int INFO_PROGRESS_UPDATE = 3012;

    public static final int VIEW_BIND_CONTROLLER = 10002;
    public static final int VIEW_UNBIND_CONTROLLER = 10003;
    public static final int ERROR = 20001;

    private PlayerEvent() {
    }
}

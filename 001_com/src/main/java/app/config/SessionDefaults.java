package app.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The host lists a new SessionConfig starts with: none allowed, blocked or added until set.
 */
public final class SessionDefaults {
    public static final List<String> allowedHosts = new ArrayList<>();
    public static final List<String> blockedHosts = new ArrayList<>();
    public static final List<String> extraHosts = new ArrayList<>();
}

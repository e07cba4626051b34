// Stand-in for the monolog logging API: the levels that the component logs at.
package org.objectweb.util.monolog.api;

/**
 * Logging levels.
 */
public final class BasicLevel {

    /**
     * Debugging messages.
     */
    public static final int DEBUG = 10;

    /**
     * Errors.
     */
    public static final int ERROR = 50;

    private BasicLevel() {
    }
}

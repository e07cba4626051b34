/*
 * Provides a single TimerManager, created when the class initializes and returned by getInstance;
 * the private constructor prevents any other.
 */
package org.ow2.jonas.lib.timer;

/**
 * The server's timer manager, one per JVM.
 */
public final class TimerManager {

    /**
     * The JVM's instance.
     */
    private static final TimerManager INSTANCE = new TimerManager();

    private TimerManager() {
    }

    /**
     * @return the JVM's timer manager
     */
    public static TimerManager getInstance() {
        return INSTANCE;
    }
}

package org.ow2.jonas.lib.jmbeans;

/**
 * The state of a server service.
 */
public enum ServiceState {
    /** Not running. */
    STOPPED,
    /** Running. */
    RUNNING
}

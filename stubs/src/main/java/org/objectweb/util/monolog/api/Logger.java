// Stand-in for the monolog logging API: a logger of one topic.
package org.objectweb.util.monolog.api;

/**
 * Logs messages of one topic.
 */
public interface Logger {

    /**
     * @param level a level of {@link BasicLevel}
     * @param message the message
     */
    void log(int level, Object message);
}

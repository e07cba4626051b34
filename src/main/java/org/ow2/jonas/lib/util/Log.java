/*
 * Hands out thin monolog loggers backed by java.util.logging loggers of the same topic, and sets
 * those loggers' levels from a properties file. configure reads conf/<name>.properties under the
 * jonas.base system property, applies every logger.<topic>.level entry, opens the root handlers to
 * all levels, and records the file and its content for getProperties and getConfigFileName. All
 * static state is read and written under the class lock.
 */
package org.ow2.jonas.lib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.objectweb.util.monolog.api.BasicLevel;
import org.objectweb.util.monolog.api.Logger;

/**
 * Gives monolog loggers that write through java.util.logging, and configures their levels from
 * a properties file of the server's conf folder.
 */
public final class Log {

    /**
     * A level entry: logger.&lt;topic&gt;.level.
     */
    private static final Pattern LEVEL_KEY = Pattern.compile("logger\\.(.+)\\.level");

    /**
     * java.util.logging levels by the names used in the configuration.
     */
    private static final Map<String, Level> LEVELS = new HashMap<String, Level>();

    static {
        LEVELS.put("DEBUG", Level.FINE);
        LEVELS.put("INFO", Level.INFO);
        LEVELS.put("WARN", Level.WARNING);
        LEVELS.put("ERROR", Level.SEVERE);
    }

    /**
     * The configured loggers, held so that java.util.logging keeps their levels.
     */
    private static final Map<String, java.util.logging.Logger> CONFIGURED =
        new HashMap<String, java.util.logging.Logger>();

    /**
     * The last configuration loaded.
     */
    private static Properties properties;

    /**
     * The path of its file.
     */
    private static String configFileName;

    private Log() {
    }

    /**
     * @param topic the logger's topic
     * @return a logger of that topic
     */
    public static Logger getLogger(final String topic) {
        final java.util.logging.Logger logger = java.util.logging.Logger.getLogger(topic);
        return new Logger() {
            public void log(final int level, final Object message) {
                // Only ERROR maps to SEVERE; every other monolog level is logged at FINE, and the
                // topic is passed as the source class name.
                logger.logp(level == BasicLevel.ERROR ? Level.SEVERE : Level.FINE, topic, null, String.valueOf(message));
            }
        };
    }

    /**
     * Loads conf/&lt;name&gt;.properties under jonas.base and applies its logger levels.
     * @param name the configuration's name
     * @throws IOException if the file can't be read
     */
    public static synchronized void configure(final String name) throws IOException {
        // If jonas.base is unset, the parent is null and the path becomes the relative
        // conf/<name>.properties.
        File file = new File(new File(System.getProperty("jonas.base"), "conf"), name + ".properties");
        Properties props = new Properties();
        InputStream in = new FileInputStream(file);
        try {
            props.load(in);
        } finally {
            in.close();
        }
        for (String key : props.stringPropertyNames()) {
            Matcher matcher = LEVEL_KEY.matcher(key);
            // The group is greedy up to the final .level, so "logger.org.ow2.jonas.level" names
            // the topic "org.ow2.jonas"; keys without that shape are skipped.
            if (matcher.matches()) {
                java.util.logging.Logger logger = java.util.logging.Logger.getLogger(matcher.group(1));
                // Values are trimmed before lookup, so "DEBUG " sets FINE; a name not in LEVELS
                // yields null, which makes the logger inherit its parent's level.
                logger.setLevel(LEVELS.get(props.getProperty(key).trim()));
                CONFIGURED.put(matcher.group(1), logger);
            }
        }
        // The console shows whatever level a topic lets through.
        for (Handler handler : java.util.logging.Logger.getLogger("").getHandlers()) {
            handler.setLevel(Level.ALL);
        }
        // Recorded only after loading and applying succeed, so a failed read keeps the previous
        // configuration visible.
        properties = props;
        configFileName = file.getPath();
    }

    /**
     * @return the last configuration loaded
     */
    public static synchronized Properties getProperties() {
        return properties;
    }

    /**
     * @return the path of the last configuration file loaded
     */
    public static synchronized String getConfigFileName() {
        return configFileName;
    }
}

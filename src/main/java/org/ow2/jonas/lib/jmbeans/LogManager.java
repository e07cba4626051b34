/*
 * Holds the logging configuration given through setProps and exposes it as sorted key=value
 * strings, along with the configuration file path, which is only stored and returned.
 */
package org.ow2.jonas.lib.jmbeans;

import java.util.Properties;
import java.util.TreeSet;

/**
 * The log managed object: the server's logging configuration.
 */
public class LogManager {

    /**
     * This MBean's object name.
     */
    private final String objectName;

    /**
     * The logging configuration.
     */
    private Properties props = new Properties();

    /**
     * The path of its file.
     */
    private String configFile;

    /**
     * @param objectName this MBean's object name
     */
    public LogManager(final String objectName) {
        this.objectName = objectName;
    }

    /**
     * @return this MBean's object name
     */
    public String getObjectName() {
        return objectName;
    }

    /**
     * @param props the logging configuration
     */
    public void setProps(final Properties props) {
        this.props = props;
    }

    /**
     * @return the logging configuration, as key=value strings
     */
    public String[] getProps() {
        // Keys are sorted so the output order is stable, and stringPropertyNames also includes
        // keys from any defaults. For a=1 and b=2, whatever their insertion order, the result is
        // ["a=1", "b=2"]; an empty configuration gives an empty array.
        TreeSet<String> keys = new TreeSet<String>(props.stringPropertyNames());
        String[] entries = new String[keys.size()];
        int i = 0;
        for (String key : keys) {
            entries[i++] = key + "=" + props.getProperty(key);
        }
        return entries;
    }

    /**
     * @return the path of the logging configuration file
     */
    public String getConfigFile() {
        return configFile;
    }

    /**
     * @param configFile the path of the logging configuration file
     */
    public void setConfigFile(final String configFile) {
        this.configFile = configFile;
    }
}

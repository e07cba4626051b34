package org.ow2.jonas.properties;

/**
 * The server's configuration.
 */
public interface ServerProperties {

    /**
     * @return the management domain's name
     */
    String getDomainName();

    /**
     * @return the server's name
     */
    String getServerName();

    /**
     * @param key a property name
     * @return its value, or null
     */
    String getValue(String key);

    /**
     * @param key a property name
     * @param defaultValue the value if it is not set
     * @return its value, or defaultValue
     */
    String getValue(String key, String defaultValue);

    /**
     * @param key a property holding a comma list
     * @return the names of the list
     */
    String[] getValueAsArray(String key);

    /**
     * @return true if this server is the domain's master
     */
    boolean isMaster();

    /**
     * @return the path of the server's properties file
     */
    String getPropFileName();
}

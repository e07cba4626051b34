package org.ow2.jonas.configuration;

/**
 * The server's configuration manager.
 */
public interface ConfigurationManager {
}

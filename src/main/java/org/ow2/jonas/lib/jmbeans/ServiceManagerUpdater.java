package org.ow2.jonas.lib.jmbeans;

import org.ow2.jonas.properties.ServerProperties;

/**
 * Rebuilds the service manager's list of services.
 */
public interface ServiceManagerUpdater {

    /**
     * @param props the server's configuration
     * @throws Exception if the list can't be built
     */
    void updateServiceManager(ServerProperties props) throws Exception;
}

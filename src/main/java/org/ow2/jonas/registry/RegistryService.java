package org.ow2.jonas.registry;

import java.util.List;

/**
 * The server's registry service.
 */
public interface RegistryService {

    /**
     * @return the names of the active protocols
     */
    List<String> getActiveProtocolNames();
}

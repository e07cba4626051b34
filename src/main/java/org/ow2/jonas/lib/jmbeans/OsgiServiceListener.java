/*
 * Registered as an OSGi service listener, it maps service events to state changes in the
 * ServiceManager it was given.
 */
package org.ow2.jonas.lib.jmbeans;

import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;

/**
 * Follows the server services in the service manager: one that registers is RUNNING, one that
 * unregisters STOPPED. Other services are ignored.
 */
public class OsgiServiceListener implements ServiceListener {

    /**
     * The service manager to update.
     */
    private final ServiceManager serviceManager;

    /**
     * @param serviceManager the service manager to update
     */
    public OsgiServiceListener(final ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }

    /**
     * @param event an OSGi service event
     */
    public void serviceChanged(final ServiceEvent event) {
        // Services without the jonas.service property aren't server services and are ignored.
        Object name = event.getServiceReference().getProperty(OsgiServicesUtil.SERVICE_PROPERTY);
        if (name == null) {
            return;
        }
        // MODIFIED and other event types leave the state as it is; a name the manager doesn't know
        // is ignored by setServiceState.
        if (event.getType() == ServiceEvent.REGISTERED) {
            serviceManager.setServiceState(name.toString(), ServiceState.RUNNING);
        } else if (event.getType() == ServiceEvent.UNREGISTERING) {
            serviceManager.setServiceState(name.toString(), ServiceState.STOPPED);
        }
    }
}

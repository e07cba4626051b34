/*
 * Keeps an ordered list of ServiceItem objects and lets callers add items, clear the list, and
 * update an item's state or mandatory flag by name. All public methods lock this object, so
 * updates from service listeners and reads for display don't interleave; getServices hands out a
 * copy of the list that holds the same item objects.
 */
package org.ow2.jonas.lib.jmbeans;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the server's services, in order, with their states.
 */
public class ServiceManager {

    /**
     * The server whose services these are.
     */
    private final J2EEServer server;

    /**
     * The services.
     */
    private final List<ServiceItem> services = new ArrayList<ServiceItem>();

    /**
     * @param server the server whose services these are
     */
    public ServiceManager(final J2EEServer server) {
        this.server = server;
    }

    /**
     * Empties the list.
     */
    public synchronized void deleteAllServices() {
        services.clear();
    }

    /**
     * @param item a service to add at the end of the list
     */
    public synchronized void addService(final ServiceItem item) {
        services.add(item);
    }

    /**
     * Marks a service mandatory; a name that is not in the list is ignored.
     * @param name the service's name
     */
    public synchronized void setMandatoryService(final String name) {
        // Looks up by exact name; when two items share a name, only the first is changed.
        ServiceItem item = find(name);
        if (item != null) {
            item.setMandatory(Boolean.TRUE);
        }
    }

    /**
     * Sets a service's state; a name that is not in the list is ignored.
     * @param name the service's name
     * @param state its new state
     */
    public synchronized void setServiceState(final String name, final ServiceState state) {
        ServiceItem item = find(name);
        if (item != null) {
            item.setState(state);
        }
    }

    /**
     * @return a copy of the list
     */
    public synchronized List<ServiceItem> getServices() {
        return new ArrayList<ServiceItem>(services);
    }

    /**
     * Relies on the caller holding this object's lock, which holds since it is called only from
     * synchronized methods.
     */
    private ServiceItem find(final String name) {
        for (ServiceItem item : services) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }
}

/*
 * Holds one service's name, description, state and mandatory flag as plain mutable fields;
 * ServiceManager keeps these items in a list and changes their state and flag in place, and
 * J2EEServer formats them for display.
 */
package org.ow2.jonas.lib.jmbeans;

/**
 * A server service, as the service manager lists it.
 */
public class ServiceItem {

    /**
     * The service's name.
     */
    private String name;

    /**
     * Its description.
     */
    private String description;

    /**
     * Its state.
     */
    private ServiceState state;

    /**
     * True if the server can't run without it.
     */
    private Boolean mandatory;

    /**
     * @return the service's name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the service's name
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * @param description the service's description
     */
    public void setDescription(final String description) {
        this.description = description;
    }

    /**
     * @return the service's state
     */
    public ServiceState getState() {
        return state;
    }

    /**
     * @param state the service's state
     */
    public void setState(final ServiceState state) {
        this.state = state;
    }

    /**
     * @return true if the service is mandatory
     */
    public Boolean getMandatory() {
        // The flag is a boxed Boolean, so it stays null until setMandatory is called.
        return mandatory;
    }

    /**
     * @param mandatory true if the service is mandatory
     */
    public void setMandatory(final Boolean mandatory) {
        this.mandatory = mandatory;
    }
}

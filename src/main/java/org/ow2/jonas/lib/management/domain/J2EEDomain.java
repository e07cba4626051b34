/*
 * Holds the domain MBean's attributes: its object name, whether this server is the domain's master
 * and under what server name, and the name of the server's own J2EEServer MBean. The server list
 * isn't stored; getServers queries the JMX service's MBeanServer on every call, so setJmxService
 * must be called before it.
 */
package org.ow2.jonas.lib.management.domain;

import java.util.Set;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.ow2.jonas.jmx.JmxService;

/**
 * The J2EEDomain managed object: the management domain that the server belongs to.
 */
public class J2EEDomain {

    /**
     * This MBean's object name.
     */
    private final String objectName;

    /**
     * Gives the MBeanServer that the domain's servers are registered in.
     */
    private JmxService jmxService;

    /**
     * True if this server is the domain's master.
     */
    private boolean master;

    /**
     * The name of the server that this domain runs in.
     */
    private String serverName;

    /**
     * The object name of that server's J2EEServer MBean.
     */
    private String myJ2EEServerOn;

    /**
     * @param objectName this MBean's object name
     */
    public J2EEDomain(final String objectName) {
        this.objectName = objectName;
    }

    /**
     * @param jmxService the JMX service
     */
    public void setJmxService(final JmxService jmxService) {
        this.jmxService = jmxService;
    }

    /**
     * @param master true if the server is the domain's master
     * @param serverName the server's name
     */
    public void setMaster(final boolean master, final String serverName) {
        // Master flag and server name are set in one call, so they always come from the same
        // caller.
        this.master = master;
        this.serverName = serverName;
    }

    /**
     * @param myJ2EEServerOn the object name of the server's J2EEServer MBean
     */
    public void setMyJ2EEServerOn(final String myJ2EEServerOn) {
        this.myJ2EEServerOn = myJ2EEServerOn;
    }

    /**
     * @return this MBean's object name
     */
    public String getObjectName() {
        return objectName;
    }

    /**
     * @return true if the server is the domain's master
     */
    public boolean isMaster() {
        return master;
    }

    /**
     * @return the server's name
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * @return the object name of the server's J2EEServer MBean
     */
    public String getMyJ2EEServerOn() {
        return myJ2EEServerOn;
    }

    /**
     * @return the object names of the J2EEServer MBeans of this domain
     * @throws MalformedObjectNameException if the domain makes an invalid name
     */
    public String[] getServers() throws MalformedObjectNameException {
        // The domain is the part of this MBean's name before the colon: for
        // "jonas:j2eeType=J2EEDomain,name=jonas" it is "jonas", and the pattern becomes
        // "jonas:j2eeType=J2EEServer,*", which matches every MBean of that domain with that key
        // whatever its other keys.
        String domain = ObjectName.getInstance(objectName).getDomain();
        Set<ObjectName> names = jmxService.getJmxServer().queryNames(
            ObjectName.getInstance(domain + ":j2eeType=J2EEServer,*"), null);
        // The array's order follows the returned set's iteration, which queryNames does not
        // define; a domain with no servers gives an empty array.
        String[] servers = new String[names.size()];
        int i = 0;
        for (ObjectName name : names) {
            servers[i++] = name.toString();
        }
        return servers;
    }
}

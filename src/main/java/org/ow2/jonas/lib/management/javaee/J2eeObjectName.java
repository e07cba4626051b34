/*
 * Static factories that assemble J2EE object names from plain strings; for example
 * J2EEDomain("jonas") gives "jonas:j2eeType=J2EEDomain,name=jonas". Values are inserted unquoted,
 * so one holding a comma or equals sign makes getInstance throw.
 */
package org.ow2.jonas.lib.management.javaee;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Builds the object names of the J2EE managed objects.
 */
public final class J2eeObjectName {

    private J2eeObjectName() {
    }

    /**
     * @param domain the domain's name
     * @return the object name of the J2EEDomain MBean
     * @throws MalformedObjectNameException if the name is invalid
     */
    public static ObjectName J2EEDomain(final String domain) throws MalformedObjectNameException {
        return ObjectName.getInstance(domain + ":j2eeType=J2EEDomain,name=" + domain);
    }

    /**
     * @param domain the domain's name
     * @param server the server's name
     * @param name the JVM's name
     * @return the object name of the JVM MBean
     * @throws MalformedObjectNameException if the name is invalid
     */
    public static ObjectName JVM(final String domain, final String server, final String name)
            throws MalformedObjectNameException {
        // JVM("jonas", "srv1", "vm1") gives "jonas:j2eeType=JVM,name=vm1,J2EEServer=srv1".
        return ObjectName.getInstance(domain + ":j2eeType=JVM,name=" + name + ",J2EEServer=" + server);
    }
}

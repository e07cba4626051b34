/*
 * Reports facts about the running JVM and host for its managed object; only the object name is
 * stored, and every getter reads the system properties or resolves the host name at the moment it
 * is called.
 */
package org.ow2.jonas.lib.jmbeans;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.ow2.jonas.properties.ServerProperties;

/**
 * The JVM managed object: the JVM that the server runs in.
 */
public class JavaVm {

    /**
     * This MBean's object name.
     */
    private final String objectName;

    /**
     * @param objectName this MBean's object name
     * @param props the server's configuration
     */
    public JavaVm(final String objectName, final ServerProperties props) {
        this.objectName = objectName;
    }

    /**
     * @return this MBean's object name
     */
    public String getObjectName() {
        return objectName;
    }

    /**
     * @return the running JVM's version
     */
    public String getJavaVersion() {
        return System.getProperty("java.version");
    }

    /**
     * @return the running JVM's vendor
     */
    public String getJavaVendor() {
        return System.getProperty("java.vendor");
    }

    /**
     * @return this machine's host name
     * @throws UnknownHostException if it can't be found
     */
    public String getNode() throws UnknownHostException {
        // Resolves the local host on each call, which may involve a name lookup, and throws if the
        // host can't be resolved.
        return InetAddress.getLocalHost().getHostName();
    }
}

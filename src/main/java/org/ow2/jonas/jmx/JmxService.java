package org.ow2.jonas.jmx;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * The server's JMX service: registers model MBeans.
 */
public interface JmxService {

    /**
     * Loads the MBean descriptors of a package.
     * @param packageName the package
     * @param loader the class loader that sees its descriptors
     * @throws Exception if they can't be loaded
     */
    void loadDescriptors(String packageName, ClassLoader loader) throws Exception;

    /**
     * Registers an object as a model MBean.
     * @param resource the managed object
     * @param name its object name
     * @throws Exception if it can't be registered
     */
    void registerModelMBean(Object resource, ObjectName name) throws Exception;

    /**
     * Unregisters a model MBean.
     * @param name its object name
     * @throws Exception if it can't be unregistered
     */
    void unregisterModelMBean(ObjectName name) throws Exception;

    /**
     * @return the MBeanServer that the MBeans are registered in
     */
    MBeanServer getJmxServer();
}

// Stand-in for the server's JMX service: hands on to commons-modeler's Registry, bound to the
// platform MBeanServer.
package host;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.commons.modeler.Registry;
import org.ow2.jonas.jmx.JmxService;

/**
 * Registers model MBeans through commons-modeler.
 */
public class JmxServiceImpl implements JmxService {

    private final Registry registry = Registry.getRegistry(null, null);

    /**
     * Binds the modeler registry to the platform MBeanServer.
     */
    public JmxServiceImpl() {
        registry.setMBeanServer(getJmxServer());
    }

    /** {@inheritDoc} */
    public void loadDescriptors(final String packageName, final ClassLoader loader) {
        registry.loadDescriptors(packageName, loader);
    }

    /** {@inheritDoc} */
    public void registerModelMBean(final Object resource, final ObjectName name) throws Exception {
        registry.registerComponent(resource, name, null);
    }

    /** {@inheritDoc} */
    public void unregisterModelMBean(final ObjectName name) {
        registry.unregisterComponent(name);
    }

    /** {@inheritDoc} */
    public MBeanServer getJmxServer() {
        return ManagementFactory.getPlatformMBeanServer();
    }
}

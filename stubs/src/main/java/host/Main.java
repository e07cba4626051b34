// Stand-in for the server's container: starts an embedded OSGi framework, creates the component
// with a plain instance manager, binds the host's stand-in services, starts and stops it.
package host;

import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.felix.framework.Felix;
import org.apache.felix.ipojo.InstanceManager;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.ow2.jonas.configuration.ConfigurationManager;
import org.ow2.jonas.jmx.JmxService;
import org.ow2.jonas.lib.jmbeans.OsgiServicesUtil;
import org.ow2.jonas.lib.jmbeans.osgi.MBeansRegistration;
import org.ow2.jonas.properties.ServerProperties;
import org.ow2.jonas.registry.RegistryService;
import org.ow2.jonas.versioning.VersioningService;
import org.ow2.util.archive.api.IArchiveManager;
import org.ow2.util.ee.deploy.api.deployer.IDeployerManager;

/**
 * Runs the component as its container does, and prints the MBeans of the server's domain.
 */
public final class Main {

    private Main() {
    }

    /**
     * @return a started embedded framework, its storage under target/
     * @throws BundleException if it can't start
     */
    public static Felix startFramework() throws BundleException {
        Map<String, Object> config = new HashMap<String, Object>();
        config.put(Constants.FRAMEWORK_STORAGE, "target/felix-cache");
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        Felix felix = new Felix(config);
        felix.start();
        return felix;
    }

    /**
     * Registers the JMX and registry stand-ins as server services and binds them, the
     * configuration and empty configuration, deployer and archive services to the component.
     * @param component the component
     * @param bc the framework's bundle context
     * @param props the server's configuration
     */
    public static void bind(final MBeansRegistration component, final BundleContext bc, final ServerProperties props) {
        JmxService jmx = new JmxServiceImpl();
        RegistryService registry = new RegistryServiceImpl(props);
        Hashtable<String, Object> jmxProps = new Hashtable<String, Object>();
        jmxProps.put(OsgiServicesUtil.SERVICE_PROPERTY, "jmx");
        jmxProps.put(OsgiServicesUtil.MANDATORY_PROPERTY, "true");
        bc.registerService(JmxService.class.getName(), jmx, jmxProps);
        Hashtable<String, Object> registryProps = new Hashtable<String, Object>();
        registryProps.put(OsgiServicesUtil.SERVICE_PROPERTY, "registry");
        bc.registerService(RegistryService.class.getName(), registry, registryProps);
        component.setJmxService(jmx);
        component.setRegistryService(registry);
        component.setServerProperties(props);
        component.setConfigManager(new ConfigurationManager() { });
        component.setDeployerManager(new IDeployerManager() { });
        component.setArchiveManager(new IArchiveManager() { });
    }

    /**
     * Starts the component with the configuration under the jonas.base folder, prints the
     * MBeans of its domain, and stops it.
     * @param args not used
     * @throws Exception if the framework or the configuration fails
     */
    public static void main(final String[] args) throws Exception {
        Felix felix = startFramework();
        ServerProperties props = new ServerPropertiesImpl();
        MBeansRegistration component = new MBeansRegistration(new InstanceManager(null, null), felix.getBundleContext());
        bind(component, felix.getBundleContext(), props);
        component.start();
        boolean versioningBound = true;
        try {
            component.setVersioningService(new VersioningService() { });
        } catch (RuntimeException e) {
            versioningBound = false;
            System.out.println("The versioning service could not be bound: " + e);
        }

        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName domain = ObjectName.getInstance(props.getDomainName() + ":*");
        for (ObjectName name : new TreeSet<ObjectName>(server.queryNames(domain, null))) {
            System.out.println(name);
            for (MBeanAttributeInfo attribute : server.getMBeanInfo(name).getAttributes()) {
                Object value = server.getAttribute(name, attribute.getName());
                if (value instanceof Object[]) {
                    value = Arrays.toString((Object[]) value);
                }
                System.out.println("    " + attribute.getName() + " = " + value);
            }
        }

        if (versioningBound) {
            component.unsetVersioningService();
        }
        try {
            component.stop();
        } catch (Exception e) {
            System.out.println("The component could not be stopped: " + e);
        }
        Set<ObjectName> left = server.queryNames(domain, null);
        System.out.println("MBeans of the domain left after stop(): " + left.size());
        felix.stop();
        felix.waitForStop(0);
    }
}

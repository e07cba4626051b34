/*
 * Runs MBeansRegistration through start() and stop() the way its container would, and checks the
 * MBeans it leaves in the platform MBeanServer. Each test gets a freshly started embedded
 * framework, a new temporary jonas.base folder and a JMX domain name that no earlier test used.
 * The start() helper writes conf/jonas.properties and, if asked, the log configuration file, then
 * binds the host services through Main.bind before it calls start(). The tests then read
 * attributes and count names in their own domain.
 */
package org.ow2.jonas.lib.jmbeans.osgi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import host.Main;
import host.ServerPropertiesImpl;

import org.apache.felix.framework.Felix;
import org.apache.felix.ipojo.InstanceManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.ServiceRegistration;
import org.ow2.jonas.jmx.JmxService;
import org.ow2.jonas.lib.jmbeans.LogManager;
import org.ow2.jonas.lib.jmbeans.ServiceManager;
import org.ow2.jonas.lib.jmbeans.ServiceState;
import org.ow2.jonas.versioning.VersioningService;

/**
 * Drives MBeansRegistration as its container does, in a fresh framework and a domain of its own
 * for each test.
 */
public class MBeansRegistrationTest {

    /**
     * Shared by all tests so that each one gets a new domain. The platform MBeanServer lives as
     * long as the JVM, so MBeans left over from an earlier test would otherwise be counted by
     * registered().
     */
    private static int domains;

    @Rule
    public TemporaryFolder base = new TemporaryFolder();

    /**
     * JmxServiceImpl binds its modeler registry to this same server, so the component's MBeans can
     * be read here directly.
     */
    private final MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
    private Felix felix;
    private String domain;
    /**
     * Incremented only by CountingManager, and only for the method id "start".
     */
    private int entries;
    private int exits;

    /**
     * An instance manager that counts the entries into start() and the exits from it.
     */
    private class CountingManager extends InstanceManager {
        CountingManager(final String... fields) {
            // Only "start" is registered as a managed method; the field set decides which fields
            // the component stores through getterCallback and setterCallback.
            super(new HashSet<String>(Arrays.asList(fields)), new HashSet<String>(Arrays.asList("start")));
        }
        public void entryCallback(final String methodId) {
            entries += "start".equals(methodId) ? 1 : 0;
        }
        public void exitCallback(final String methodId, final Object returned) {
            exits += "start".equals(methodId) ? 1 : 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        felix = Main.startFramework();
        // The pre-increment gives "test1" to the first test, "test2" to the second, and so on.
        domain = "test" + ++domains;
        // This is a JVM-wide system property, and ServerPropertiesImpl reads it when it is
        // constructed, so it has to be set before start() runs.
        System.setProperty("jonas.base", base.getRoot().getPath());
    }

    @After
    public void tearDown() throws Exception {
        felix.stop();
        // A wait of 0 has no timeout. The next setUp starts a new framework on the same
        // target/felix-cache storage, so this one must be fully stopped first.
        felix.waitForStop(0);
    }

    private MBeansRegistration start(final String serverName, final boolean logConfig, final InstanceManager manager)
            throws Exception {
        File conf = new File(base.getRoot(), "conf");
        conf.mkdir();
        // Only jmx and registry are registered as services by Main.bind, so web starts out absent.
        // jonas.log.configfile=trace points at conf/trace.properties.
        write(new File(conf, "jonas.properties"), "jonas.name=" + serverName + "\ndomain.name=" + domain
            + "\njonas.services=jmx,registry,web\nregistry.protocols=jrmp,iiop\njonas.log.configfile=trace\n");
        File log = new File(conf, "trace.properties");
        // start() can be called twice in one test. Deleting the file makes sure that a missing log
        // configuration really is missing, even after an earlier call wrote it.
        if (logConfig) {
            write(log, "logger.org.ow2.jonas.lib.jmbeans.level=ERROR\n");
        } else {
            log.delete();
        }
        MBeansRegistration component = new MBeansRegistration(manager, felix.getBundleContext());
        // Created after the write, so it loads the configuration that was just written.
        Main.bind(component, felix.getBundleContext(), new ServerPropertiesImpl());
        component.start();
        return component;
    }

    private static void write(final File file, final String text) throws IOException {
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }

    private Object read(final String name, final String attribute) throws Exception {
        return mbs.getAttribute(ObjectName.getInstance(domain + ":" + name), attribute);
    }

    private Properties load(final String path) throws IOException {
        Properties loaded = new Properties();
        FileInputStream in = new FileInputStream(new File(base.getRoot(), path));
        loaded.load(in);
        in.close();
        return loaded;
    }

    private ServiceRegistration<?> registerWebService() {
        Hashtable<String, Object> props = new Hashtable<String, Object>();
        props.put("jonas.service", "web");
        // The jonas.service=web property is what makes the component list web as RUNNING, as
        // serviceListFollowsTheFramework shows.
        return felix.getBundleContext().registerService(Object.class.getName(), "web", props);
    }

    private int registered() throws Exception {
        // The pattern "domain:*" matches every MBean in this test's domain and none from other
        // tests.
        return mbs.queryNames(ObjectName.getInstance(domain + ":*"), null).size();
    }

    @Test
    public void startRegistersTheFiveMBeans() throws Exception {
        start("s1", true, new InstanceManager(null, null));
        String jvm = domain + ":j2eeType=JVM,name=s1,J2EEServer=s1";
        // registry.protocols=jrmp,iiop comes back with an "rmi/" prefix on each name, joined by a
        // comma.
        assertEquals("rmi/jrmp,rmi/iiop", read("j2eeType=J2EEServer,name=s1", "protocols"));
        assertArrayEquals(new String[] {jvm}, (String[]) read("j2eeType=J2EEServer,name=s1", "javaVMs"));
        assertArrayEquals(new String[] {domain + ":j2eeType=J2EEServer,name=s1"},
            (String[]) read("j2eeType=J2EEDomain,name=" + domain, "servers"));
        assertTrue(mbs.isRegistered(ObjectName.getInstance(jvm)));
        assertTrue(mbs.isRegistered(ObjectName.getInstance(domain + ":type=management,name=reconfigManager")));
        assertTrue(mbs.isRegistered(ObjectName.getInstance(domain + ":type=service,name=log")));
        // Five in total: the domain, the server, the JVM, reconfigManager and log.
        assertEquals(5, registered());
    }

    @Test
    public void stopUnregistersTheMBeans() throws Exception {
        // These fields are managed so that the ServiceManager and the JmxService the component
        // used can still be fetched after stop().
        InstanceManager manager = new CountingManager("serviceManager", "jmxService");
        start("s1", true, manager).stop();
        assertEquals(0, registered());

        // No listener stays: a service or a log MBean that comes after stop() is not followed.
        registerWebService();
        ServiceManager services = (ServiceManager) manager.getterCallback("serviceManager");
        // Index 2 is web, following the order of jonas.services.
        assertEquals(ServiceState.STOPPED, services.getServices().get(2).getState());
        ObjectName log = ObjectName.getInstance(domain + ":type=service,name=log");
        ((JmxService) manager.getterCallback("jmxService")).registerModelMBean(new LogManager(log.toString()), log);
        mbs.setAttribute(log, new Attribute("configFile", "x"));
        // A file with no configFile key shows that the re-registered log MBean's change was not
        // saved.
        assertNull(load("conf/trace.properties").getProperty("configFile"));
    }

    @Test
    public void managedFieldsGoThroughTheInstanceManager() throws Exception {
        InstanceManager manager = new CountingManager("jmxService", "registryService", "bc", "server",
            "serverProperties", "domainName", "serverName", "logConfigFile", "serviceManager", "tm");
        start("s1", true, manager);
        assertTrue(manager.getterCallback("jmxService") instanceof JmxService);
        assertSame(felix.getBundleContext(), manager.getterCallback("bc"));
        assertEquals("s1", manager.getterCallback("serverName"));
        assertEquals(5, registered());
        // Exactly one entry and one exit show that start() passes through the manager once.
        assertEquals(1, entries);
        assertEquals(1, exits);
    }

    @Test
    public void serviceListFollowsTheFramework() throws Exception {
        MBeansRegistration component = start("s1", true, new InstanceManager(null, null));
        // The order follows jonas.services, and "(mandatory)" comes from the mandatory property
        // that Main.bind sets on jmx only.
        String[] listed = {"jmx=RUNNING (mandatory)", "registry=RUNNING", "web=STOPPED"};
        assertArrayEquals(listed, (String[]) read("j2eeType=J2EEServer,name=s1", "services"));
        component.updateServiceManager(new ServerPropertiesImpl());
        assertArrayEquals(listed, (String[]) read("j2eeType=J2EEServer,name=s1", "services"));

        ServiceRegistration<?> web = registerWebService();
        assertEquals("web=RUNNING", ((String[]) read("j2eeType=J2EEServer,name=s1", "services"))[2]);
        web.unregister();
        assertEquals("web=STOPPED", ((String[]) read("j2eeType=J2EEServer,name=s1", "services"))[2]);
    }

    @Test
    public void versioningServiceIsHeldWhileBound() throws Exception {
        MBeansRegistration component = start("s1", true, new InstanceManager(null, null));
        VersioningService versioning = new VersioningService() { };
        component.setVersioningService(versioning);
        assertSame(versioning, component.getVersioningService());
        component.unsetVersioningService();
        assertNull(component.getVersioningService());
    }

    @Test
    public void logAttributeSetOverJmxIsSavedInTheLogConfigFile() throws Exception {
        start("s1", true, new InstanceManager(null, null));
        mbs.setAttribute(ObjectName.getInstance(domain + ":type=service,name=log"), new Attribute("configFile", "x"));
        assertEquals("x", load("conf/trace.properties").getProperty("configFile"));
    }

    @Test
    public void startErrorsLeaveNoMBeanAndExitStart() throws Exception {
        // A comma inside the name value makes an ObjectName such as "name=a,b" malformed, so this
        // start fails. The second start fails because the log configuration file is missing.
        start("a,b", true, new CountingManager());
        assertEquals(0, registered());
        start("s1", false, new CountingManager());
        assertEquals(0, registered());
        // Two entries and two exits show that start() still leaves through the exit callback when
        // it fails.
        assertEquals(2, entries);
        assertEquals(2, exits);
    }

    @Test
    public void stopWithoutJmxServiceReturns() throws Exception {
        // Nothing is bound and start() is never called here.
        new MBeansRegistration(new InstanceManager(null, null), felix.getBundleContext()).stop();
    }
}

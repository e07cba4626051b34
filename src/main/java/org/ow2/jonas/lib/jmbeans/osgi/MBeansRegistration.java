/*
 * Publishes a server's management view as JMX model MBeans and withdraws them on shutdown. The
 * MBeans are the J2EEServer, its domain, its JVM, a reconfiguration manager and a logging manager.
 * Collaborators arrive through the public setters before start. start reads the domain and server
 * names from the server properties, configures logging, then calls registerMBeans. registerMBeans
 * builds the J2EEServer, fills a ServiceManager through updateServiceManager, and adds an OSGi
 * service listener that updates that ServiceManager. stop removes the listener and unregisters the
 * MBeans by rebuilding their object names from the stored domain and server names. Each of the
 * thirteen dependency and state fields is read and written through a get…Field/set…Field pair,
 * which hands off to the InstanceManager whenever that field name is registered with it.
 */
package org.ow2.jonas.lib.jmbeans.osgi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.apache.felix.ipojo.ComponentInstance;
import org.apache.felix.ipojo.InstanceManager;
import org.apache.felix.ipojo.Pojo;
import org.objectweb.util.monolog.api.BasicLevel;
import org.objectweb.util.monolog.api.Logger;
import org.osgi.framework.BundleContext;
import org.ow2.jonas.Version;
import org.ow2.jonas.configuration.ConfigurationManager;
import org.ow2.jonas.jmx.JmxService;
import org.ow2.jonas.lib.jmbeans.J2EEServer;
import org.ow2.jonas.lib.jmbeans.JavaVm;
import org.ow2.jonas.lib.jmbeans.LogManager;
import org.ow2.jonas.lib.jmbeans.OsgiServiceListener;
import org.ow2.jonas.lib.jmbeans.OsgiServicesUtil;
import org.ow2.jonas.lib.jmbeans.ReconfigManager;
import org.ow2.jonas.lib.jmbeans.ServiceItem;
import org.ow2.jonas.lib.jmbeans.ServiceManager;
import org.ow2.jonas.lib.jmbeans.ServiceManagerUpdater;
import org.ow2.jonas.lib.jmbeans.ServiceState;
import org.ow2.jonas.lib.management.domain.J2EEDomain;
import org.ow2.jonas.lib.management.javaee.J2eeObjectName;
import org.ow2.jonas.lib.timer.TimerManager;
import org.ow2.jonas.lib.util.Log;
import org.ow2.jonas.properties.ServerProperties;
import org.ow2.jonas.registry.RegistryService;
import org.ow2.jonas.versioning.VersioningService;
import org.ow2.util.archive.api.IArchiveManager;
import org.ow2.util.ee.deploy.api.deployer.IDeployerManager;

//@IPOJO-GENERATED@
@SuppressWarnings("unused")
public class MBeansRegistration implements ServiceManagerUpdater, Pojo {
	/**
	 * InstanceManager given to the constructor; setComponentManager stores it before any Managed
	 * flag can become true, so every callback below has a target, and getComponentInstance returns
	 * it.
	 */
	private InstanceManager componentManager;

    /**
     * Returns the InstanceManager getter callback's value when logConfigFile is registered,
     * otherwise the plain field; reading logConfigFile directly would skip any value the manager
     * supplies, which is why the class body only uses this accessor.
     */
    private String getLogConfigFileField() {
        if(logConfigFileManaged) {
            return (String) componentManager.getterCallback("logConfigFile");
        }
        else {
        return logConfigFile;
        }
    }
    /**
     * When the field is registered the value goes only to setterCallback and the plain field is
     * not written; when it is not registered the plain field is set and the method returns before
     * the callback.
     */
    private void setLogConfigFileField(String o) {
        if(!logConfigFileManaged) {
            logConfigFile = o;
            return ;
        }
        componentManager.setterCallback("logConfigFile", o);
    }

    /**
     * Same routing as above for the JMX service; stop tests this value for null to decide whether
     * any MBean is unregistered.
     */
    private JmxService getJmxServiceField() {
        if(jmxServiceManaged) {
            return (JmxService) componentManager.getterCallback("jmxService");
        }
        else {
        return jmxService;
        }
    }
    private void setJmxServiceField(JmxService o) {
        if(!jmxServiceManaged) {
            jmxService = o;
            return ;
        }
        componentManager.setterCallback("jmxService", o);
    }

    /**
     * Same routing for the registry service, which getProtocols dereferences during
     * registerMBeans, so it must be set before start.
     */
    private RegistryService getRegistryServiceField() {
        if(registryServiceManaged) {
            return (RegistryService) componentManager.getterCallback("registryService");
        }
        else {
        return registryService;
        }
    }
    private void setRegistryServiceField(RegistryService o) {
        if(!registryServiceManaged) {
            registryService = o;
            return ;
        }
        componentManager.setterCallback("registryService", o);
    }

    /**
     * Same routing for the configuration manager, which registerMBeans hands to the J2EEServer.
     */
    private ConfigurationManager getConfigManagerField() {
        if(configManagerManaged) {
            return (ConfigurationManager) componentManager.getterCallback("configManager");
        }
        else {
        return configManager;
        }
    }
    private void setConfigManagerField(ConfigurationManager o) {
        if(!configManagerManaged) {
            configManager = o;
            return ;
        }
        componentManager.setterCallback("configManager", o);
    }

    /**
     * Same routing for the domain name; start sets it from the server properties, and both
     * registerMBeans and stop build object names from it.
     */
    private String getDomainNameField() {
        if(domainNameManaged) {
            return (String) componentManager.getterCallback("domainName");
        }
        else {
        return domainName;
        }
    }
    private void setDomainNameField(String o) {
        if(!domainNameManaged) {
            domainName = o;
            return ;
        }
        componentManager.setterCallback("domainName", o);
    }

    /**
     * Same routing for the server name, used alongside the domain name in every object name built
     * here, including the JVM name.
     */
    private String getServerNameField() {
        if(serverNameManaged) {
            return (String) componentManager.getterCallback("serverName");
        }
        else {
        return serverName;
        }
    }
    private void setServerNameField(String o) {
        if(!serverNameManaged) {
            serverName = o;
            return ;
        }
        componentManager.setterCallback("serverName", o);
    }

    /**
     * Same routing for the BundleContext field; the constructor stores it, and it is used to add
     * and remove the service listener and to query services in updateServiceManager.
     */
    private BundleContext getBcField() {
        if(bcManaged) {
            return (BundleContext) componentManager.getterCallback("bc");
        }
        else {
        return bc;
        }
    }
    private void setBcField(BundleContext o) {
        if(!bcManaged) {
            bc = o;
            return ;
        }
        componentManager.setterCallback("bc", o);
    }

    /**
     * Same routing for the J2EEServer; registerMBeans creates it, and the three versioning methods
     * call straight through it, so they rely on registerMBeans having run.
     */
    private J2EEServer getServerField() {
        if(serverManaged) {
            return (J2EEServer) componentManager.getterCallback("server");
        }
        else {
        return server;
        }
    }
    private void setServerField(J2EEServer o) {
        if(!serverManaged) {
            server = o;
            return ;
        }
        componentManager.setterCallback("server", o);
    }

    /**
     * Same routing for the server properties; start reads them and then writes null, so later
     * reads get null unless setServerProperties is called again.
     */
    private ServerProperties getServerPropertiesField() {
        if(serverPropertiesManaged) {
            return (ServerProperties) componentManager.getterCallback("serverProperties");
        }
        else {
        return serverProperties;
        }
    }
    private void setServerPropertiesField(ServerProperties o) {
        if(!serverPropertiesManaged) {
            serverProperties = o;
            return ;
        }
        componentManager.setterCallback("serverProperties", o);
    }

    /**
     * Same routing for the deployer manager, handed to the J2EEServer in registerMBeans.
     */
    private IDeployerManager getDeployerManagerField() {
        if(deployerManagerManaged) {
            return (IDeployerManager) componentManager.getterCallback("deployerManager");
        }
        else {
        return deployerManager;
        }
    }
    private void setDeployerManagerField(IDeployerManager o) {
        if(!deployerManagerManaged) {
            deployerManager = o;
            return ;
        }
        componentManager.setterCallback("deployerManager", o);
    }

    /**
     * Same routing for the archive manager, handed to the J2EEServer in registerMBeans.
     */
    private IArchiveManager getArchiveManagerField() {
        if(archiveManagerManaged) {
            return (IArchiveManager) componentManager.getterCallback("archiveManager");
        }
        else {
        return archiveManager;
        }
    }
    private void setArchiveManagerField(IArchiveManager o) {
        if(!archiveManagerManaged) {
            archiveManager = o;
            return ;
        }
        componentManager.setterCallback("archiveManager", o);
    }

    /**
     * Same routing for the TimerManager field; start fills it from TimerManager.getInstance() and
     * registerMBeans passes it to the server.
     */
    private TimerManager getTmField() {
        if(tmManaged) {
            return (TimerManager) componentManager.getterCallback("tm");
        }
        else {
        return tm;
        }
    }
    private void setTmField(TimerManager o) {
        if(!tmManaged) {
            tm = o;
            return ;
        }
        componentManager.setterCallback("tm", o);
    }

    /**
     * Same routing for the ServiceManager; registerMBeans creates it, and updateServiceManager
     * clears and refills it.
     */
    private ServiceManager getServiceManagerField() {
        if(serviceManagerManaged) {
            return (ServiceManager) componentManager.getterCallback("serviceManager");
        }
        else {
        return serviceManager;
        }
    }
    private void setServiceManagerField(ServiceManager o) {
        if(!serviceManagerManaged) {
            serviceManager = o;
            return ;
        }
        componentManager.setterCallback("serviceManager", o);
    }
	/**
	 * Each …Managed boolean starts false, meaning plain field access; setComponentManager sets it
	 * to true when the InstanceManager lists the field of the same name.
	 */
	private boolean logConfigFileManaged;
private String logConfigFile;
	private boolean jmxServiceManaged;
private JmxService jmxService;
	private boolean registryServiceManaged;
private RegistryService registryService;
	private boolean configManagerManaged;
private ConfigurationManager configManager;
	private boolean domainNameManaged;
private String domainName;
	private boolean serverNameManaged;
private String serverName;
	private boolean bcManaged;
private BundleContext bc;
	private boolean serverManaged;
private J2EEServer server;
	private boolean serverPropertiesManaged;
private ServerProperties serverProperties;
	private boolean deployerManagerManaged;
private IDeployerManager deployerManager;
	private boolean archiveManagerManaged;
private IArchiveManager archiveManager;
	private boolean tmManaged;
private TimerManager tm;
	private boolean serviceManagerManaged;
private ServiceManager serviceManager;
/**
 * The service listener that registerMBeans adds and stop removes.
 */
private OsgiServiceListener listener;
	/**
	 * Method flags are true when the InstanceManager lists the method's key, a name followed by
	 * its parameter types with dots replaced by underscores. For example,
	 * registerMBeans(ServerProperties, Properties) becomes
	 * "registerMBeansorg_ow2_jonas_properties_ServerPropertiesjava_util_Properties". A true flag
	 * wraps the method body in entryCallback and exitCallback.
	 */
	private boolean initManaged;
	private boolean startManaged;
	private boolean stopManaged;
	private boolean registerMBeansManaged;
	private boolean unregisterMBeansManaged;
	private boolean getProtocolsManaged;
	private boolean updateServiceManagerManaged;
	private boolean setVersioningServiceManaged;
	private boolean unsetVersioningServiceManaged;
	private boolean getVersioningServiceManaged;
	private boolean setConfigManagerManaged;
	private boolean setDeployerManagerManaged;
	private boolean setArchiveManagerManaged;
	private boolean setJmxServiceManaged;
	private boolean setRegistryServiceManaged;
	private boolean setServerPropertiesManaged;

	
/**
 * Server property key whose value names the logging configuration that start passes to
 * Log.configure.
 */
private static final String LOG_CONFIGFILE = "jonas.log.configfile";
private boolean logConfigFilePropertyManaged;


	
/**
 * Fallback passed to getValue alongside LOG_CONFIGFILE when start looks up the logging
 * configuration.
 */
private static final String DEF_LOG_CONFIGFILE = "trace";
private boolean defaultLogConfigFileManaged;


	
/**
 * Shared static logger, read directly by every method rather than through a field accessor.
 */
private static Logger logger = Log.getLogger("org.ow2.jonas.lib.jmbeans");
private boolean loggerManaged;


/**
 * setComponentManager runs first so every Managed flag is known before any field write. The fields
 * are then reset to null through their setters, so registered fields pass null to the manager. The
 * BundleContext is written last, replacing the null just set.
 */
public MBeansRegistration(InstanceManager instanceManager, BundleContext bc) {
setComponentManager(instanceManager); 
// The init entry callback fires only when the constructor key is registered; its matching exit
// callback follows the field writes.
if(initManaged) {componentManager.entryCallback("$initorg_apache_felix_ipojo_InstanceManagerorg_osgi_framework_BundleContext");}
setLogConfigFileField(null); 
	setJmxServiceField(null); 
	setRegistryServiceField(null); 
	setConfigManagerField(null); 
	setDomainNameField(null); 
	setServerNameField(null); 
	setBcField(null); 
	setServerField(null); 
	setServerPropertiesField(null); 
	setDeployerManagerField(null); 
	setArchiveManagerField(null); 
	setTmField(null); 
	setServiceManagerField(null); 
	setBcField(bc); 

if(initManaged) {componentManager.exitCallback("$initorg_apache_felix_ipojo_InstanceManagerorg_osgi_framework_BundleContext", null);}
}

	/**
	 * Any exception thrown inside the try block is caught and logged or printed, the exit callback
	 * still fires, and start returns normally, so the caller does not see the failure.
	 */
	public void start() throws Exception{
		if(startManaged) {componentManager.entryCallback("start");}
		logger.log(BasicLevel.DEBUG, "Starting jonas-mbeans Bundle...");

        try {
            // The names are captured before registerMBeans because its object names are built from
            // them, and stop reuses them after serverProperties has been cleared.
            setDomainNameField(getServerPropertiesField().getDomainName());
            setServerNameField(getServerPropertiesField().getServerName());
            setTmField(TimerManager.getInstance());

            // Get log config file
            String logConfigFileName = getServerPropertiesField().getValue(LOG_CONFIGFILE, DEF_LOG_CONFIGFILE);

            // Initialize monolog
            Log.configure(logConfigFileName);
            // The properties and file name are read after Log.configure, so they reflect the
            // configuration just loaded; the stored file name is later given to ReconfigManager
            // and LogManager.
            Properties logProperties = Log.getProperties();
            setLogConfigFileField(Log.getConfigFileName());

            registerMBeans(getServerPropertiesField(), logProperties);
            // Only the domain and server names, stored above, are needed after registration, so
            // the properties reference is dropped.
            setServerPropertiesField(null);
        } catch (MalformedObjectNameException me) {
            // A malformed object name is logged at ERROR level. This happens for example when the
            // domain or server name holds a character ObjectName rejects, such as a comma in a key
            // value. The exit callback fires before the early return.
            logger.log(BasicLevel.ERROR, "Failed to register mbeans: " + me.getMessage());
            if(startManaged) {componentManager.exitCallback("start", null);}
			return;
        } catch (Exception e) {
            // Any other failure is printed with its stack trace, and the exit callback fires
            // before the early return.
            System.out.println("Failed to register mbeans");
            e.printStackTrace();
            if(startManaged) {componentManager.exitCallback("start", null);}
			return;
        }
        if(startManaged) {componentManager.exitCallback("start", null);}
	}
	
	/**
	 * Removes the listener before unregistering, so no service event reaches the ServiceManager
	 * while its MBeans go away. The null check skips removal when start never added a listener or
	 * stop already ran.
	 */
	public void stop() throws Exception{
		if(stopManaged) {componentManager.entryCallback("stop");}
		logger.log(BasicLevel.DEBUG, "Stopping jonas-mbeans Bundle...");
        if (listener != null) {
            getBcField().removeServiceListener(listener);
            listener = null;
        }
        // Unregistering is skipped when no JMX service was ever supplied. An exception from
        // unregisterMBeans propagates out of stop, and then the registry reference is not cleared.
        if (getJmxServiceField() != null) {
            unregisterMBeans(getDomainNameField(), getServerNameField());
        }
        setRegistryServiceField(null);
        if(stopManaged) {componentManager.exitCallback("stop", null);}
	}
	
	/**
	 * Registers in this order: the server MBean (after the descriptors are loaded), the domain,
	 * the JVM, the reconfiguration manager and the logging MBean. The service manager and listener
	 * are set up last. With domain "mydomain" and server "srv1", the server name below becomes
	 * "mydomain:j2eeType=J2EEServer,name=srv1".
	 */
	private void registerMBeans(final ServerProperties props, final Properties logProps) throws Exception {
		if(registerMBeansManaged) {componentManager.entryCallback("registerMBeansorg_ow2_jonas_properties_ServerPropertiesjava_util_Properties");}
		// J2EEServer MBean
        String name = getDomainNameField() + ":j2eeType=J2EEServer,name=" + getServerNameField();
        ObjectName serverOn = ObjectName.getInstance(name);
        setServerField( new J2EEServer(serverOn.toString(), true, false, true, getBcField()));
        getServerField().setServerVendor("OW2 (former ObjectWeb)");
        getServerField().setServerVersion(Version.getNumber());
        getServerField().setServerName(getServerNameField());
        getServerField().setDomainName(getDomainNameField());
        getServerField().setAllProperties(props);
        getServerField().setJonasBase(props.getValue("jonas.base"));
        getServerField().setJonasRoot(props.getValue("jonas.root"));
        // getProtocols reads the registry service here, so setRegistryService must have been
        // called before start.
        getServerField().setProtocols(getProtocols());
        getServerField().setArchiveManager(getArchiveManagerField());
        getServerField().setDeployerManager(getDeployerManagerField());
        getServerField().setConfigManager(getConfigManagerField());
        getServerField().initRepositoryDirs();
        getServerField().setVersions("Versions");

        getServerField().setTimerManager(getTmField());
        getServerField().setActivated(true);

        // Load descriptors for this package
        Package pkg = getServerField().getClass().getPackage();
        // Descriptors for the J2EEServer's package are loaded with this class's class loader
        // before the first registerModelMBean call that uses them.
        getJmxServiceField().loadDescriptors(pkg.getName(), this.getClass().getClassLoader());

        // Register the server
        getJmxServiceField().registerModelMBean(getServerField(), serverOn);
        logger.log(BasicLevel.DEBUG, "MBeans registered: " + serverOn.toString());

        // J2EEDomains MBean
        ObjectName domainOn = J2eeObjectName.J2EEDomain(getDomainNameField());
        J2EEDomain domain = new J2EEDomain(domainOn.toString());
        domain.setJmxService(getJmxServiceField());
        // The master flag from the properties is passed to the domain together with this server's
        // name.
        boolean master = props.isMaster();
        domain.setMaster(master, getServerNameField());
        // Register the domain
        getJmxServiceField().registerModelMBean(domain, domainOn);
        logger.log(BasicLevel.DEBUG, "MBeans registered: " + domainOn.toString());

        // Give the domain this server's object name
        domain.setMyJ2EEServerOn(serverOn.toString());

        // JVM MBean
        String jvmName = this.getServerNameField();
        ObjectName on = J2eeObjectName.JVM(this.getDomainNameField(), this.getServerNameField(), jvmName);
        JavaVm jvm = new JavaVm(on.toString(), props);
        getJmxServiceField().registerModelMBean(jvm, on);
        logger.log(BasicLevel.DEBUG, "MBeans registered: " + on.toString());

        // The server keeps the JVM's object name as a string; it is recorded after the JVM MBean
        // is registered.
        getServerField().addJavaVM(on.toString());
        logger.log(BasicLevel.DEBUG, "MBeans registered: " + on);

        // Reconfiguration manager MBean
          String nameReconfigManager = getDomainNameField() + ":type=management,name=reconfigManager";
          on = ObjectName.getInstance(nameReconfigManager);
          // The reconfiguration manager gets the JMX service, the logging file name stored by
          // start and the server's property file name. Its MBeanServerDelegate listener is added
          // before the manager itself is registered.
          ReconfigManager reconfigManager = new ReconfigManager(on, props);
          reconfigManager.setJmxService(getJmxServiceField());
          reconfigManager.setLogConfigFileName(getLogConfigFileField());
          reconfigManager.setServerConfigFileName(props.getPropFileName());
          reconfigManager.addMBeanServerDelegateListener();
          getJmxServiceField().registerModelMBean(reconfigManager, on);
          logger.log(BasicLevel.DEBUG, "MBeans registered: " + on.toString());
        // Logging MBean
        String nameLogging = getDomainNameField() + ":type=service,name=log";
        on = ObjectName.getInstance(nameLogging);
        // The logging MBean receives the properties Log produced in start and the same
        // configuration file name as the reconfiguration manager.
        LogManager logManager = new LogManager(on.toString());
        logManager.setProps(logProps);
        logManager.setConfigFile(getLogConfigFileField());
        getJmxServiceField().registerModelMBean(logManager, on);
        logger.log(BasicLevel.DEBUG, "MBeans registered: " + on.toString());

        // Service manager : contains service descriptions and status
        setServiceManagerField(new ServiceManager(getServerField()));
        getServerField().setServiceManager(getServiceManagerField());
        updateServiceManager(props);
        // Register OsgiServiceListener
        listener =  new OsgiServiceListener(getServiceManagerField());
        getBcField().addServiceListener(listener);
        if(registerMBeansManaged) {componentManager.exitCallback("registerMBeansorg_ow2_jonas_properties_ServerPropertiesjava_util_Properties", null);}
	}
	
    /**
     * Rebuilds each object name from the two names instead of storing them. The order is server,
     * JVM, domain, logging, reconfiguration. An exception from any unregister call skips the
     * remaining ones and propagates to stop.
     */
    private void unregisterMBeans(final String domainName, final String serverName) throws Exception {
    	if(unregisterMBeansManaged) {componentManager.entryCallback("unregisterMBeansjava_lang_Stringjava_lang_String");}
        // J2EEServer MBean
        String name = domainName + ":j2eeType=J2EEServer,name=" + serverName;
        ObjectName objectName = ObjectName.getInstance(name);
        getJmxServiceField().unregisterModelMBean(objectName);
        logger.log(BasicLevel.DEBUG, "MBeans unregistered: " + objectName.toString());
        // J2EEJVM MBean
        String jvmName = serverName;
        objectName = J2eeObjectName.JVM(domainName, serverName, jvmName);
        getJmxServiceField().unregisterModelMBean(objectName);
        logger.log(BasicLevel.DEBUG, "MBeans unregistered: " + objectName.toString());
        // J2EEDomain MBean
        objectName = J2eeObjectName.J2EEDomain(domainName);
        getJmxServiceField().unregisterModelMBean(objectName);
        logger.log(BasicLevel.DEBUG, "MBeans unregistered: " + objectName.toString());
        // Logging MBean
        String nameLogging = domainName + ":type=service,name=log";
        objectName = ObjectName.getInstance(nameLogging);
        getJmxServiceField().unregisterModelMBean(objectName);
        logger.log(BasicLevel.DEBUG, "MBeans unregistered: " + objectName.toString());
        // Reconfiguration manager MBean
        String nameReconfigManager = domainName + ":type=management,name=reconfigManager";
        objectName = ObjectName.getInstance(nameReconfigManager);
        getJmxServiceField().unregisterModelMBean(objectName);
        logger.log(BasicLevel.DEBUG, "MBeans unregistered: " + objectName.toString());
        if(unregisterMBeansManaged) {componentManager.exitCallback("unregisterMBeansjava_lang_Stringjava_lang_String", null);}
    }
	
	/**
	 * Joins the registry's active protocol names with commas, each prefixed with "rmi/"; for
	 * ["jrmp", "iiop"] the result is "rmi/jrmp,rmi/iiop", and an empty list yields "". The result
	 * is also passed to the exit callback.
	 */
	private String getProtocols(){
		if(getProtocolsManaged) {componentManager.entryCallback("getProtocols");}
		String protocols = "";
        String prefix = "rmi/";

        // Get protocols from Registry Service
        List<String> protocolList = getRegistryServiceField().getActiveProtocolNames();
        for (Iterator<String> it = protocolList.iterator(); it.hasNext();) {
            String protocolName = it.next();
            // The identity test against "" holds only before the first append, while protocols
            // still refers to the initial literal. Each later value is a newly concatenated
            // string, so from the second name on the comma branch runs.
            if (protocols == "") {
                protocols = prefix + protocolName;
            } else {
                protocols = protocols + "," + prefix + protocolName;
            }
        }

        if(getProtocolsManaged) {componentManager.exitCallback("getProtocols", protocols);}
		return protocols;
	}
	
	/**
	 * Each call starts from an empty service list, then adds one STOPPED, non-mandatory item per
	 * entry of jonas.services. It then marks the mandatory services reported by OsgiServicesUtil
	 * and sets the running ones to RUNNING, so later steps override the defaults. For
	 * jonas.services "jtm,db,web" with only web running, the result is three items with web
	 * RUNNING.
	 */
	public void updateServiceManager(final ServerProperties props) throws Exception {
		if(updateServiceManagerManaged) {componentManager.entryCallback("updateServiceManagerorg_ow2_jonas_properties_ServerProperties");}
		// Get the list of services from the jonas.services property
        String[] services = props.getValueAsArray("jonas.services");
        getServiceManagerField().deleteAllServices();
        for (String service : services) {
            ServiceItem servItem = new ServiceItem();
            servItem.setName(service);
            // The description is a placeholder built from the name, such as "db description ...".
            servItem.setDescription(service + " description ...");
            servItem.setState(ServiceState.STOPPED);
            servItem.setMandatory(Boolean.FALSE);
            getServiceManagerField().addService(servItem);
        }

        // Set mandatory services
        ArrayList<String> mandatoryServices = OsgiServicesUtil.getJonasMandatoryServices(getBcField());
        for (String service : mandatoryServices) {
            getServiceManagerField().setMandatoryService(service);
        }

        // Update the running services
        ArrayList<String> runningServices = OsgiServicesUtil.getJonasServices(getBcField());
        for (String service : runningServices) {
            getServiceManagerField().setServiceState(service, ServiceState.RUNNING);
        }
        if(updateServiceManagerManaged) {componentManager.exitCallback("updateServiceManagerorg_ow2_jonas_properties_ServerProperties", null);}
	}
	
	/**
	 * Forwards to the J2EEServer, so it depends on registerMBeans having created it.
	 */
	public void setVersioningService(VersioningService versioningService){
		if(setVersioningServiceManaged) {componentManager.entryCallback("setVersioningServiceorg_ow2_jonas_versioning_VersioningService");}
		getServerField().setVersioningService(versioningService);
		if(setVersioningServiceManaged) {componentManager.exitCallback("setVersioningServiceorg_ow2_jonas_versioning_VersioningService", null);}
	}
	
	/**
	 * Forwards the removal to the J2EEServer created in registerMBeans.
	 */
	public void unsetVersioningService(){
		if(unsetVersioningServiceManaged) {componentManager.entryCallback("unsetVersioningService");}
		getServerField().unsetVersioningService();
		if(unsetVersioningServiceManaged) {componentManager.exitCallback("unsetVersioningService", null);}
	}
	
	/**
	 * Returns the J2EEServer's current versioning service, which is also passed to the exit
	 * callback.
	 */
	public VersioningService getVersioningService(){
		if(getVersioningServiceManaged) {componentManager.entryCallback("getVersioningService");}
		VersioningService versioningService = getServerField().getVersioningService();
		if(getVersioningServiceManaged) {componentManager.exitCallback("getVersioningService", versioningService);}
		return versioningService;
	}
	
	/**
	 * Stored for registerMBeans, which hands it to the J2EEServer, so it must arrive before start.
	 */
	public void setConfigManager(final ConfigurationManager configManager) {
		if(setConfigManagerManaged) {componentManager.entryCallback("setConfigManagerorg_ow2_jonas_configuration_ConfigurationManager");}
		setConfigManagerField(configManager);
		if(setConfigManagerManaged) {componentManager.exitCallback("setConfigManagerorg_ow2_jonas_configuration_ConfigurationManager", null);}
	}
	
	/**
	 * Stored for registerMBeans, which hands it to the J2EEServer during start.
	 */
	public void setDeployerManager (final IDeployerManager deployerManager) {
		if(setDeployerManagerManaged) {componentManager.entryCallback("setDeployerManagerorg_ow2_util_ee_deploy_api_deployer_IDeployerManager");}
		setDeployerManagerField(deployerManager);
		if(setDeployerManagerManaged) {componentManager.exitCallback("setDeployerManagerorg_ow2_util_ee_deploy_api_deployer_IDeployerManager", null);}
	}
	
	/**
	 * Stored for registerMBeans, which hands it to the J2EEServer during start.
	 */
	public void setArchiveManager (final IArchiveManager archiveManager) {
		if(setArchiveManagerManaged) {componentManager.entryCallback("setArchiveManagerorg_ow2_util_archive_api_IArchiveManager");}
		setArchiveManagerField(archiveManager);
		if(setArchiveManagerManaged) {componentManager.exitCallback("setArchiveManagerorg_ow2_util_archive_api_IArchiveManager", null);}
	}
	
	/**
	 * Needed by registerMBeans for every registration; stop checks it for null before
	 * unregistering.
	 */
	public void setJmxService (final JmxService jmxService) {
		if(setJmxServiceManaged) {componentManager.entryCallback("setJmxServiceorg_ow2_jonas_jmx_JmxService");}
		setJmxServiceField(jmxService);
		if(setJmxServiceManaged) {componentManager.exitCallback("setJmxServiceorg_ow2_jonas_jmx_JmxService", null);}
	}
	
	/**
	 * Needed by getProtocols during start; stop writes null to it afterwards.
	 */
	public void setRegistryService (final RegistryService registryService) {
		if(setRegistryServiceManaged) {componentManager.entryCallback("setRegistryServiceorg_ow2_jonas_registry_RegistryService");}
		setRegistryServiceField(registryService);
		if(setRegistryServiceManaged) {componentManager.exitCallback("setRegistryServiceorg_ow2_jonas_registry_RegistryService", null);}
	}
	
	/**
	 * start reads these properties first thing, then clears them once registration finishes.
	 */
	public void setServerProperties (final ServerProperties serverProperties) {
		if(setServerPropertiesManaged) {componentManager.entryCallback("setServerPropertiesorg_ow2_jonas_properties_ServerProperties");}
		setServerPropertiesField(serverProperties);
		if(setServerPropertiesManaged) {componentManager.exitCallback("setServerPropertiesorg_ow2_jonas_properties_ServerProperties", null);}
	}
	
	  /**
	   * Turns on a …Managed flag for each registered field and method name. The flags for
	   * LOG_CONFIGFILE, DEF_LOG_CONFIGFILE and logger are set, but those members are always read
	   * directly.
	   */
	  private void setComponentManager(InstanceManager instanceManager) {
	        componentManager = instanceManager;
	            // A null field set leaves every field flag false, so all fields use plain access.
	            Set registredFields = componentManager.getRegistredFields();
	    if(registredFields != null) {
	            if(registredFields.contains("tm")) {
	                tmManaged = true;
	            }
	            if(registredFields.contains("logConfigFile")) {
	                logConfigFileManaged = true;
	            }
	            if(registredFields.contains("deployerManager")) {
	                deployerManagerManaged = true;
	            }
	            if(registredFields.contains("LOG_CONFIGFILE")) {
	                logConfigFilePropertyManaged = true;
	            }
	            if(registredFields.contains("registryService")) {
	                registryServiceManaged = true;
	            }
	            if(registredFields.contains("archiveManager")) {
	                archiveManagerManaged = true;
	            }
	            if(registredFields.contains("DEF_LOG_CONFIGFILE")) {
	                defaultLogConfigFileManaged = true;
	            }
	            if(registredFields.contains("domainName")) {
	                domainNameManaged = true;
	            }
	            if(registredFields.contains("serverProperties")) {
	                serverPropertiesManaged = true;
	            }
	            if(registredFields.contains("serviceManager")) {
	                serviceManagerManaged = true;
	            }
	            if(registredFields.contains("configManager")) {
	                configManagerManaged = true;
	            }
	            if(registredFields.contains("bc")) {
	                bcManaged = true;
	            }
	            if(registredFields.contains("serverName")) {
	                serverNameManaged = true;
	            }
	            if(registredFields.contains("logger")) {
	                loggerManaged = true;
	            }
	            if(registredFields.contains("server")) {
	                serverManaged = true;
	            }
	            if(registredFields.contains("jmxService")) {
	                jmxServiceManaged = true;
	            }
	    }
	    // A null method set leaves every method flag false, so no entry or exit callbacks fire.
	    Set registredMethods = componentManager.getRegistredMethods();
	    if(registredMethods != null) {
	            if(registredMethods.contains("$initorg_apache_felix_ipojo_InstanceManagerorg_osgi_framework_BundleContext")) {
	                initManaged = true;
	            }
	            if(registredMethods.contains("start")) {
	                startManaged = true;
	            }
	            if(registredMethods.contains("stop")) {
	                stopManaged = true;
	            }
	            if(registredMethods.contains("registerMBeansorg_ow2_jonas_properties_ServerPropertiesjava_util_Properties")) {
	                registerMBeansManaged = true;
	            }
	            if(registredMethods.contains("unregisterMBeansjava_lang_Stringjava_lang_String")) {
	                unregisterMBeansManaged = true;
	            }
	            if(registredMethods.contains("getProtocols")) {
	                getProtocolsManaged = true;
	            }
	            if(registredMethods.contains("updateServiceManagerorg_ow2_jonas_properties_ServerProperties")) {
	                updateServiceManagerManaged = true;
	            }
	            if(registredMethods.contains("setVersioningServiceorg_ow2_jonas_versioning_VersioningService")) {
	                setVersioningServiceManaged = true;
	            }
	            if(registredMethods.contains("unsetVersioningService")) {
	                unsetVersioningServiceManaged = true;
	            }
	            if(registredMethods.contains("getVersioningService")) {
	                getVersioningServiceManaged = true;
	            }
	            if(registredMethods.contains("setConfigManagerorg_ow2_jonas_configuration_ConfigurationManager")) {
	                setConfigManagerManaged = true;
	            }
	            if(registredMethods.contains("setDeployerManagerorg_ow2_util_ee_deploy_api_deployer_IDeployerManager")) {
	                setDeployerManagerManaged = true;
	            }
	            if(registredMethods.contains("setArchiveManagerorg_ow2_util_archive_api_IArchiveManager")) {
	                setArchiveManagerManaged = true;
	            }
	            if(registredMethods.contains("setJmxServiceorg_ow2_jonas_jmx_JmxService")) {
	                setJmxServiceManaged = true;
	            }
	            if(registredMethods.contains("setRegistryServiceorg_ow2_jonas_registry_RegistryService")) {
	                setRegistryServiceManaged = true;
	            }
	            if(registredMethods.contains("setServerPropertiesorg_ow2_jonas_properties_ServerProperties")) {
	                setServerPropertiesManaged = true;
	            }
	    }
	  }

	/**
	 * Returns the InstanceManager given to the constructor, satisfying Pojo.
	 */
	public ComponentInstance getComponentInstance() {
		return componentManager;
	}

}

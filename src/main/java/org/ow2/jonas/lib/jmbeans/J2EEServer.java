/*
 * Holds the attributes of the server's managed object: flags and a bundle context fixed at
 * construction, identity and folder strings filled in by setters, and managers and services
 * injected by whoever builds it. The list of JVM object names grows through addJavaVM and is read
 * as a snapshot, both under this object's lock. getServices turns the ServiceManager's list into
 * display strings, so setServiceManager has to be called before it. Repository folders stay an
 * empty array until initRepositoryDirs runs, which must come after setJonasBase to use the right
 * base.
 */
package org.ow2.jonas.lib.jmbeans;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.BundleContext;
import org.ow2.jonas.configuration.ConfigurationManager;
import org.ow2.jonas.lib.timer.TimerManager;
import org.ow2.jonas.properties.ServerProperties;
import org.ow2.jonas.versioning.VersioningService;
import org.ow2.util.archive.api.IArchiveManager;
import org.ow2.util.ee.deploy.api.deployer.IDeployerManager;

/**
 * The J2EEServer managed object: the server, its JVMs and its services.
 */
public class J2EEServer {

    private final String objectName;
    private final boolean stateManageable;
    private final boolean statisticsProvider;
    private final boolean eventProvider;
    private final BundleContext bc;

    private String serverVendor;
    private String serverVersion;
    private String serverName;
    private String domainName;
    private String jonasBase;
    private String jonasRoot;
    private String protocols;
    private String versions;
    private boolean activated;
    private ServerProperties allProperties;
    private IArchiveManager archiveManager;
    private IDeployerManager deployerManager;
    private ConfigurationManager configManager;
    private TimerManager timerManager;
    private ServiceManager serviceManager;
    private VersioningService versioningService;

    /**
     * The object names of the server's JVMs.
     */
    private final List<String> javaVMs = new ArrayList<String>();

    /**
     * The folders that applications are deployed from.
     */
    private String[] repositoryDirs = new String[0];

    /**
     * @param objectName this MBean's object name
     * @param stateManageable true if the server's state can be managed
     * @param statisticsProvider true if the server gives statistics
     * @param eventProvider true if the server sends events
     * @param bc the bundle context
     */
    public J2EEServer(final String objectName, final boolean stateManageable, final boolean statisticsProvider,
            final boolean eventProvider, final BundleContext bc) {
        // Flags and context are final and fixed for the object's life; every other field can
        // change through its setter.
        this.objectName = objectName;
        this.stateManageable = stateManageable;
        this.statisticsProvider = statisticsProvider;
        this.eventProvider = eventProvider;
        this.bc = bc;
    }

    /**
     * Sets the repository folders to the deploy folder under jonasBase.
     */
    public void initRepositoryDirs() {
        // Replaces the array rather than appending, so calling it again just recomputes the one
        // entry. With jonasBase "/opt/base" the single folder is "/opt/base/deploy" on a
        // Unix-style system; with jonasBase still null, File treats the parent as absent and the
        // result is the relative path "deploy".
        repositoryDirs = new String[] {new File(jonasBase, "deploy").getPath()};
    }

    /**
     * @param javaVM the object name of a JVM MBean of the server
     */
    public synchronized void addJavaVM(final String javaVM) {
        // Duplicates are kept: adding the same name twice lists it twice in getJavaVMs.
        javaVMs.add(javaVM);
    }

    /**
     * @return the object names of the server's JVMs
     */
    public synchronized String[] getJavaVMs() {
        // Copies under the same lock as addJavaVM, so the caller gets a stable array that later
        // additions don't change.
        return javaVMs.toArray(new String[javaVMs.size()]);
    }

    /**
     * @return each service of the service manager with its state, and whether it is mandatory
     */
    public String[] getServices() {
        // ServiceManager.getServices already returns a copy, so the loop sees a fixed size even if
        // services are added meanwhile; the ServiceItem objects are shared, so their states are
        // read as they are at this moment.
        List<ServiceItem> items = serviceManager.getServices();
        String[] services = new String[items.size()];
        for (int i = 0; i < services.length; i++) {
            ServiceItem item = items.get(i);
            // Each entry is name=state, with " (mandatory)" appended when the flag is true: a
            // running mandatory item named web gives "web=RUNNING (mandatory)", a stopped optional
            // one named ejb gives "ejb=STOPPED". The mandatory flag must be non-null here, as
            // booleanValue is called on it.
            services[i] = item.getName() + "=" + item.getState()
                + (item.getMandatory().booleanValue() ? " (mandatory)" : "");
        }
        return services;
    }

    /**
     * @param versioningService the bound versioning service
     */
    public void setVersioningService(final VersioningService versioningService) {
        this.versioningService = versioningService;
    }

    /**
     * Forgets the versioning service once it is unbound.
     */
    public void unsetVersioningService() {
        // Setting null lets getVersioningService report that no versioning service is bound.
        versioningService = null;
    }

    /**
     * @return the bound versioning service, or null
     */
    public VersioningService getVersioningService() {
        return versioningService;
    }

    /**
     * @param serviceManager the manager of the server's services
     */
    public void setServiceManager(final ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }

    /**
     * @param allProperties the server's configuration
     */
    public void setAllProperties(final ServerProperties allProperties) {
        this.allProperties = allProperties;
    }

    /**
     * @param archiveManager the archive manager
     */
    public void setArchiveManager(final IArchiveManager archiveManager) {
        this.archiveManager = archiveManager;
    }

    /**
     * @param deployerManager the deployer manager
     */
    public void setDeployerManager(final IDeployerManager deployerManager) {
        this.deployerManager = deployerManager;
    }

    /**
     * @param configManager the configuration manager
     */
    public void setConfigManager(final ConfigurationManager configManager) {
        this.configManager = configManager;
    }

    /**
     * @param timerManager the timer manager
     */
    public void setTimerManager(final TimerManager timerManager) {
        this.timerManager = timerManager;
    }

    /**
     * @return this MBean's object name
     */
    public String getObjectName() {
        return objectName;
    }

    /**
     * @return true if the server's state can be managed
     */
    public boolean isStateManageable() {
        return stateManageable;
    }

    /**
     * @return true if the server gives statistics
     */
    public boolean isStatisticsProvider() {
        return statisticsProvider;
    }

    /**
     * @return true if the server sends events
     */
    public boolean isEventProvider() {
        return eventProvider;
    }

    /**
     * @return the server's vendor
     */
    public String getServerVendor() {
        return serverVendor;
    }

    /**
     * @param serverVendor the server's vendor
     */
    public void setServerVendor(final String serverVendor) {
        this.serverVendor = serverVendor;
    }

    /**
     * @return the server's version
     */
    public String getServerVersion() {
        return serverVersion;
    }

    /**
     * @param serverVersion the server's version
     */
    public void setServerVersion(final String serverVersion) {
        this.serverVersion = serverVersion;
    }

    /**
     * @return the server's name
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * @param serverName the server's name
     */
    public void setServerName(final String serverName) {
        this.serverName = serverName;
    }

    /**
     * @return the management domain's name
     */
    public String getDomainName() {
        return domainName;
    }

    /**
     * @param domainName the management domain's name
     */
    public void setDomainName(final String domainName) {
        this.domainName = domainName;
    }

    /**
     * @return the server's base folder
     */
    public String getJonasBase() {
        return jonasBase;
    }

    /**
     * @param jonasBase the server's base folder
     */
    public void setJonasBase(final String jonasBase) {
        this.jonasBase = jonasBase;
    }

    /**
     * @return the server's installation folder
     */
    public String getJonasRoot() {
        return jonasRoot;
    }

    /**
     * @param jonasRoot the server's installation folder
     */
    public void setJonasRoot(final String jonasRoot) {
        this.jonasRoot = jonasRoot;
    }

    /**
     * @return the active protocols, as a comma list
     */
    public String getProtocols() {
        return protocols;
    }

    /**
     * @param protocols the active protocols, as a comma list
     */
    public void setProtocols(final String protocols) {
        this.protocols = protocols;
    }

    /**
     * @return the versions
     */
    public String getVersions() {
        return versions;
    }

    /**
     * @param versions the versions
     */
    public void setVersions(final String versions) {
        this.versions = versions;
    }

    /**
     * @return true once the server is activated
     */
    public boolean isActivated() {
        return activated;
    }

    /**
     * @param activated true once the server is activated
     */
    public void setActivated(final boolean activated) {
        this.activated = activated;
    }

    /**
     * @return the folders that applications are deployed from
     */
    public String[] getRepositoryDirs() {
        return repositoryDirs;
    }
}

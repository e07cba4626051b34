/*
 * Listens to the MBeanServer delegate for MBean registrations, then subscribes itself to every
 * notifying MBean of its own domain and turns their attribute change notifications into property
 * file writes. Each MBean subscription passes that MBean's name as handback, which routes a
 * change: the log MBean's changes go to the log configuration file, all others to the server
 * configuration file. setJmxService and both file names must be set before
 * addMBeanServerDelegateListener starts the flow. When this MBean itself is unregistered, it stops
 * listening to the delegate.
 */
package org.ow2.jonas.lib.jmbeans;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.management.AttributeChangeNotification;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanServer;
import javax.management.MBeanServerDelegate;
import javax.management.MBeanServerNotification;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationBroadcaster;
import javax.management.NotificationListener;
import javax.management.ObjectName;

import org.objectweb.util.monolog.api.BasicLevel;
import org.objectweb.util.monolog.api.Logger;
import org.ow2.jonas.jmx.JmxService;
import org.ow2.jonas.lib.util.Log;
import org.ow2.jonas.properties.ServerProperties;

/**
 * The reconfiguration manager: saves an attribute changed on an MBean of the server's domain
 * into the log configuration file when the MBean is the log MBean, else into the server's
 * configuration file.
 */
public class ReconfigManager implements NotificationListener {

    private static Logger logger = Log.getLogger("org.ow2.jonas.lib.jmbeans");

    /**
     * This MBean's object name; its domain is the server's.
     */
    private final ObjectName objectName;

    /**
     * The log MBean's object name.
     */
    private final ObjectName logOn;

    private JmxService jmxService;
    private String logConfigFileName;
    private String serverConfigFileName;

    /**
     * @param objectName this MBean's object name
     * @param props the server's configuration
     * @throws MalformedObjectNameException if the domain makes an invalid name
     */
    public ReconfigManager(final ObjectName objectName, final ServerProperties props)
            throws MalformedObjectNameException {
        this.objectName = objectName;
        // Built from this MBean's domain so it names the log MBean of the same server: for the
        // domain "jonas" it is "jonas:type=service,name=log".
        this.logOn = ObjectName.getInstance(objectName.getDomain() + ":type=service,name=log");
    }

    /**
     * @param jmxService the JMX service
     */
    public void setJmxService(final JmxService jmxService) {
        this.jmxService = jmxService;
    }

    /**
     * @return the path of the log configuration file
     */
    public String getLogConfigFileName() {
        return logConfigFileName;
    }

    /**
     * @param logConfigFileName the path of the log configuration file
     */
    public void setLogConfigFileName(final String logConfigFileName) {
        this.logConfigFileName = logConfigFileName;
    }

    /**
     * @return the path of the server's configuration file
     */
    public String getServerConfigFileName() {
        return serverConfigFileName;
    }

    /**
     * @param serverConfigFileName the path of the server's configuration file
     */
    public void setServerConfigFileName(final String serverConfigFileName) {
        this.serverConfigFileName = serverConfigFileName;
    }

    /**
     * Listens to the MBeans registered from now on, until this MBean is unregistered.
     * @throws InstanceNotFoundException if the MBeanServer has no delegate
     */
    public void addMBeanServerDelegateListener() throws InstanceNotFoundException {
        // No filter and no handback: every registration and unregistration notification of the
        // server reaches handleNotification, which filters them itself. Only MBeans registered
        // after this call are seen.
        jmxService.getJmxServer().addNotificationListener(MBeanServerDelegate.DELEGATE_NAME, this, null, null);
    }

    /**
     * Listens to each notifying MBean registered in the domain, and saves its attribute changes.
     * @param notification the notification
     * @param handback the object name of the MBean that sent an attribute change
     */
    public void handleNotification(final Notification notification, final Object handback) {
        try {
            if (notification instanceof MBeanServerNotification) {
                ObjectName name = ((MBeanServerNotification) notification).getMBeanName();
                MBeanServer server = jmxService.getJmxServer();
                // Only MBeans of this domain that can send notifications are subscribed, since
                // adding a listener to one that can't would throw. The name passed as handback
                // comes back with every notification from that MBean.
                if (MBeanServerNotification.REGISTRATION_NOTIFICATION.equals(notification.getType())
                        && name.getDomain().equals(objectName.getDomain())
                        && server.isInstanceOf(name, NotificationBroadcaster.class.getName())) {
                    server.addNotificationListener(name, this, null, name);
                } else if (MBeanServerNotification.UNREGISTRATION_NOTIFICATION.equals(notification.getType())
                        && name.equals(objectName)) {
                    // Reacts only to this MBean's own unregistration, and only the delegate
                    // subscription is removed here.
                    server.removeNotificationListener(MBeanServerDelegate.DELEGATE_NAME, this);
                }
            } else if (notification instanceof AttributeChangeNotification) {
                AttributeChangeNotification change = (AttributeChangeNotification) notification;
                // The handback tells which MBean changed: a name equal to logOn picks the log
                // file, any other the server file. The new value is stored as text, so an Integer
                // 5 is written as 5 and a null value as the word null.
                save(logOn.equals(handback) ? logConfigFileName : serverConfigFileName,
                    change.getAttributeName(), String.valueOf(change.getNewValue()));
            }
        } catch (Exception e) {
            // Any failure, such as a missing file, a null file name or an MBean that can't be
            // reached, is logged at ERROR and not rethrown, so the notification thread never sees
            // it.
            logger.log(BasicLevel.ERROR, "Failed to handle " + notification.getType() + ": " + e);
        }
    }

    /**
     * Reads the whole file, sets one key and writes the whole file back, so other keys keep their
     * values; Properties.store writes its own header and does not keep the file's comments or key
     * order. A missing file makes FileInputStream throw before anything is written.
     */
    private static void save(final String fileName, final String key, final String value) throws IOException {
        Properties props = new Properties();
        InputStream in = new FileInputStream(fileName);
        try {
            props.load(in);
        } finally {
            in.close();
        }
        props.setProperty(key, value);
        OutputStream out = new FileOutputStream(fileName);
        try {
            props.store(out, null);
        } finally {
            out.close();
        }
    }
}

/*
 * Queries the bundle context with LDAP filters on the jonas.service property and returns the
 * matching services' names, either all of them or only those marked mandatory.
 */
package org.ow2.jonas.lib.jmbeans;

import java.util.ArrayList;

import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

/**
 * Finds the server services among the OSGi services: those whose jonas.service property holds
 * their name.
 */
public final class OsgiServicesUtil {

    /**
     * The property that holds a server service's name.
     */
    public static final String SERVICE_PROPERTY = "jonas.service";

    /**
     * The property that is true for a mandatory server service.
     */
    public static final String MANDATORY_PROPERTY = "jonas.service.mandatory";

    private OsgiServicesUtil() {
    }

    /**
     * @param bc a bundle context
     * @return the names of the server services registered now
     * @throws InvalidSyntaxException never: the filter is fixed
     */
    public static ArrayList<String> getJonasServices(final BundleContext bc) throws InvalidSyntaxException {
        // The presence filter "(jonas.service=*)" matches every service that has the property,
        // whatever its value.
        return getNames(bc, "(" + SERVICE_PROPERTY + "=*)");
    }

    /**
     * @param bc a bundle context
     * @return the names of the mandatory server services registered now
     * @throws InvalidSyntaxException never: the filter is fixed
     */
    public static ArrayList<String> getJonasMandatoryServices(final BundleContext bc)
            throws InvalidSyntaxException {
        // Both conditions must hold: the service must have a jonas.service property and its
        // jonas.service.mandatory property must equal true.
        return getNames(bc, "(&(" + SERVICE_PROPERTY + "=*)(" + MANDATORY_PROPERTY + "=true))");
    }

    private static ArrayList<String> getNames(final BundleContext bc, final String filter)
            throws InvalidSyntaxException {
        ArrayList<String> names = new ArrayList<String>();
        // A null class name asks for services under any interface; the framework returns null
        // rather than an empty array when nothing matches, hence the check, so no match gives an
        // empty list.
        ServiceReference<?>[] references = bc.getServiceReferences((String) null, filter);
        if (references != null) {
            for (ServiceReference<?> reference : references) {
                // String.valueOf turns non-string property values into text; two services with the
                // same name both appear in the list.
                names.add(String.valueOf(reference.getProperty(SERVICE_PROPERTY)));
            }
        }
        return names;
    }
}

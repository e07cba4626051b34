// Stand-in for the iPOJO 1.0 container API: a plain instance manager that keeps the values of
// the fields it manages and does nothing on method entry and exit.
package org.apache.felix.ipojo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Manages the registered fields and methods of one component instance.
 */
public class InstanceManager implements ComponentInstance {

    /**
     * Registered field names, or null.
     */
    private final Set fields;

    /**
     * Registered method identifiers, or null.
     */
    private final Set methods;

    /**
     * Values of the managed fields, by field name.
     */
    private final Map<String, Object> values = new HashMap<String, Object>();

    /**
     * @param fields the names of the managed fields, or null
     * @param methods the identifiers of the managed methods, or null
     */
    public InstanceManager(final Set fields, final Set methods) {
        // iPOJO's own InstanceManager is created from a factory, a bundle context and handlers;
        // this stub takes only the sets of field names and method ids.
        this.fields = fields;
        this.methods = methods;
    }

    /**
     * @return the names of the managed fields, or null
     */
    public Set getRegistredFields() {
        return fields;
    }

    /**
     * @return the identifiers of the managed methods, or null
     */
    public Set getRegistredMethods() {
        return methods;
    }

    /**
     * @param field a managed field
     * @return the value kept for it
     */
    public Object getterCallback(final String field) {
        // In this stub the value is only what setterCallback last stored, or null, whereas iPOJO
        // also lets the field's handlers supply the value.
        return values.get(field);
    }

    /**
     * @param field a managed field
     * @param value its new value
     */
    public void setterCallback(final String field, final Object value) {
        values.put(field, value);
    }

    /**
     * Called when a managed method is entered.
     * @param methodId the method's identifier
     */
    public void entryCallback(final String methodId) {
    }

    /**
     * Called when a managed method returns.
     * @param methodId the method's identifier
     * @param returned the returned value, or null
     */
    public void exitCallback(final String methodId, final Object returned) {
    }
}

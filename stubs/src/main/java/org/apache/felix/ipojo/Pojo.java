// Stand-in for the iPOJO 1.0 container API: a class that the container manages.
package org.apache.felix.ipojo;

/**
 * A class managed by the container.
 */
public interface Pojo {

    /**
     * @return the container's instance that manages this object
     */
    ComponentInstance getComponentInstance();
}

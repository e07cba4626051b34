// Stand-in for the iPOJO 1.0 container API: an instance created by the container.
package org.apache.felix.ipojo;

/**
 * An instance created by the container.
 */
public interface ComponentInstance {
}

/*
 * Exposes a fixed project version string through a static getter; the private constructor keeps
 * the class from being instantiated.
 */
package org.ow2.jonas;

/**
 * The version of this project.
 */
public final class Version {

    /**
     * The project's version, as in the pom.
     */
    private static final String NUMBER = "1.0-SNAPSHOT";

    private Version() {
    }

    /**
     * @return the project's version
     */
    public static String getNumber() {
        return NUMBER;
    }
}

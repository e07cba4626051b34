package org.ow2.jonas.versioning;

/**
 * The server's versioning service.
 */
public interface VersioningService {
}

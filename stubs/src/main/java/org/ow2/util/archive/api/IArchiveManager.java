// Stand-in for the archive API: the server's archive manager.
package org.ow2.util.archive.api;

/**
 * The server's archive manager.
 */
public interface IArchiveManager {
}

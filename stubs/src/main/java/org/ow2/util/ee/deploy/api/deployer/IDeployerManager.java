// Stand-in for the deployment API: the server's deployer manager.
package org.ow2.util.ee.deploy.api.deployer;

/**
 * The server's deployer manager.
 */
public interface IDeployerManager {
}

// Stand-in for the server's registry service: its protocols are those of registry.protocols.
package host;

import java.util.Arrays;
import java.util.List;

import org.ow2.jonas.properties.ServerProperties;
import org.ow2.jonas.registry.RegistryService;

/**
 * The registry service, with the protocols that the configuration names.
 */
public class RegistryServiceImpl implements RegistryService {

    private final List<String> protocols;

    /**
     * @param props the server's configuration
     */
    public RegistryServiceImpl(final ServerProperties props) {
        protocols = Arrays.asList(props.getValueAsArray("registry.protocols"));
    }

    /** {@inheritDoc} */
    public List<String> getActiveProtocolNames() {
        return protocols;
    }
}

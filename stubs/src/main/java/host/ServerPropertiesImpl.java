// Stand-in for the server's configuration service: reads conf/jonas.properties under jonas.base.
package host;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.ow2.jonas.properties.ServerProperties;

/**
 * The server's configuration, read from conf/jonas.properties under the jonas.base folder.
 */
public class ServerPropertiesImpl implements ServerProperties {

    private final File file = new File(new File(System.getProperty("jonas.base"), "conf"), "jonas.properties");

    private final Properties props = new Properties();

    /**
     * @throws IOException if the file can't be read
     */
    public ServerPropertiesImpl() throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            props.load(in);
        } finally {
            in.close();
        }
    }

    /** {@inheritDoc} */
    public String getDomainName() {
        return getValue("domain.name");
    }

    /** {@inheritDoc} */
    public String getServerName() {
        return getValue("jonas.name");
    }

    /** {@inheritDoc} */
    public String getValue(final String key) {
        if ("jonas.base".equals(key)) {
            return System.getProperty(key);
        }
        if ("jonas.root".equals(key)) {
            return System.getProperty(key, System.getProperty("jonas.base"));
        }
        return props.getProperty(key);
    }

    /** {@inheritDoc} */
    public String getValue(final String key, final String defaultValue) {
        String value = getValue(key);
        return value == null ? defaultValue : value;
    }

    /** {@inheritDoc} */
    public String[] getValueAsArray(final String key) {
        String value = getValue(key, "").trim();
        if (value.length() == 0) {
            return new String[0];
        }
        String[] names = value.split(",");
        for (int i = 0; i < names.length; i++) {
            names[i] = names[i].trim();
        }
        return names;
    }

    /** {@inheritDoc} */
    public boolean isMaster() {
        return Boolean.parseBoolean(getValue("jonas.master"));
    }

    /** {@inheritDoc} */
    public String getPropFileName() {
        return file.getPath();
    }
}

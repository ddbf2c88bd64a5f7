/*
 * Part of the stand-in server (see StandInServer): a URL stream handler for http and https that sends each request
 * to the address in the system property "standin.server", keeping method, path, query and body; the original host
 * goes along in the header X-Original-Host.
 */
package standin;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

final class Redirect extends URLStreamHandler {

    /** Made before the factory is set, so it keeps the JDK's own http handler for the redirected URLs. */
    private static URL direct;
    private final int defaultPort;

    private Redirect(int defaultPort) {
        this.defaultPort = defaultPort;
    }

    static void install() throws IOException {
        direct = new URL("http://127.0.0.1/");
        URL.setURLStreamHandlerFactory(protocol -> "http".equals(protocol) ? new Redirect(80)
                : "https".equals(protocol) ? new Redirect(443) : null);
    }

    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        // the spec names the protocol of `direct`, so the new URL keeps direct's handler
        URLConnection c = new URL(direct, "http://" + System.getProperty("standin.server") + u.getFile()).openConnection();
        c.setRequestProperty("X-Original-Host", u.getHost());
        return c;
    }

    @Override
    protected int getDefaultPort() {
        return defaultPort;
    }
}

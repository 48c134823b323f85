// Stand-in server (stubs/, see README) for the three hosts the app calls: www.swd.gov.hk,
// hanweb.kanhan.com and speech-service.example. An HTTPS server on 127.0.0.1:443 that serves files
// from a folder laid out as <host>/<path> (the system property stub.root, stubs/data when unset),
// so a run or a test fills it. The speech service is a plain stand-in: it answers
// outurl=http://speech-service.example/<a name made from the request>.mp3. The build points the
// three names at this machine (-Djdk.net.hosts.file=stubs/hosts) and trusts the key that it made
// (-Djavax.net.ssl.trustStore, -Dstub.keyStore).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    public static final String ROOT = "stub.root";
    private static final String SPEECH_PATH = "/swd/tools/text2speech.php";

    private StubServer() {
    }

    /** Starts the server once per JVM; a later call finds the port taken and leaves it running. */
    public static synchronized void start() throws Exception {
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keyStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StubServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        if (path.equals(SPEECH_PATH)) {
            body = ("outurl=http://" + host + "/" + audioName(exchange.getRequestURI().getRawQuery()) + ".mp3")
                    .getBytes(StandardCharsets.UTF_8);
        } else {
            Path file = Paths.get(System.getProperty(ROOT, "stubs/data"), host, path);
            if (Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            } else {
                status = 404;
                body = new byte[0];
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The audio name the speech stand-in makes from a request's query. */
    public static String audioName(String query) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest(String.valueOf(query).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Runs HttpRequestThread against a real in-process server. Each test gets a plain HTTP server on a
 * free local port, and one test also gets an HTTPS server with a freshly generated key. A shared
 * handler records the method and body it last received and replies with two JSON lines, so tests
 * can check both what was sent and how the reply was joined. The run helpers start the thread,
 * wait for it and return the listener's two arguments.
 */
package app.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpRequestThreadTest {

    private HttpServer server;
    private String base;
    private String method;
    private String body;
    /**
     * Kept so stop can restore the process-wide TLS factory that secureServer replaces.
     */
    private final SSLSocketFactory defaultTls = HttpsURLConnection.getDefaultSSLSocketFactory();

    private final HttpHandler ok = exchange -> {
        method = exchange.getRequestMethod();
        body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // The reply has two lines so the expected result can show them joined with no newline.
        byte[] reply = "{\"a\":1}\n{\"b\":2}".getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    };

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; base reads the real port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", ok);
        server.createContext("/missing", exchange -> {
            // A length of -1 sends the 404 with no body at all.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultTls);
    }

    /** An HTTPS server on this machine, with a key made for 127.0.0.1 that the connections trust. */
    private HttpsServer secureServer() throws Exception {
        // Only the unique path is needed; keytool then writes the new keystore there itself.
        File store = File.createTempFile("local", ".p12");
        store.delete();
        // The SAN entry for the IP lets hostname checking pass when the client connects to
        // 127.0.0.1.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "local", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                "-keystore", store.getPath(), "-storepass", "secret").inheritIO().start();
        // A nonzero exit means there is no keystore, so the test stops here.
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "secret".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same store feeds the trust managers, so this context trusts exactly the certificate
        // it serves.
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/ok", ok);
        https.start();
        // Changes the default for every HttpsURLConnection in the process; stop restores it.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return https;
    }

    private Object[] run(String path) throws Exception {
        return run(base + path, "", false, false);
    }

    private Object[] run(String url, String postData, boolean secure, boolean post) throws Exception {
        // Slot 0 gets the response and slot 1 the success flag; both stay null if the listener is
        // not called within the wait.
        Object[] result = new Object[2];
        HttpRequestThread thread = new HttpRequestThread(url, (response, success) -> {
            result[0] = response;
            result[1] = success;
        }, postData, secure, post);
        thread.start();
        // Waits at most ten seconds; a stuck request leaves nulls and the asserts then fail.
        thread.join(10000);
        return result;
    }

    @Test
    public void getJoinsTheLinesAndReportsSuccess() throws Exception {
        Object[] result = run("/ok");
        assertEquals("{\"a\":1}{\"b\":2}", result[0]);
        assertTrue((Boolean) result[1]);
        assertEquals("GET", method);
    }

    @Test
    public void aPostSendsItsBody() throws Exception {
        Object[] result = run(base + "/ok", "a=1&b=2", false, true);
        assertTrue((Boolean) result[1]);
        assertEquals("POST", method);
        assertEquals("a=1&b=2", body);
    }

    @Test
    public void overHttpsAGetStaysAGetAndAPostSendsItsTextWhole() throws Exception {
        HttpsServer https = secureServer();
        try {
            String secureBase = "https://127.0.0.1:" + https.getAddress().getPort();
            Object[] result = run(secureBase + "/ok", "", true, false);
            assertEquals("{\"a\":1}{\"b\":2}", result[0]);
            assertEquals("GET", method);
            // The ñ checks that the POST body arrives intact as UTF-8 bytes, since the handler
            // decodes it as UTF-8.
            assertTrue((Boolean) run(secureBase + "/ok", "nombre=Peña", true, true)[1]);
            assertEquals("POST", method);
            assertEquals("nombre=Peña", body);
        } finally {
            https.stop(0);
        }
    }

    @Test
    public void anHttpErrorIsReportedWithFalse() throws Exception {
        Object[] result = run("/missing");
        assertFalse((Boolean) result[1]);
    }
}

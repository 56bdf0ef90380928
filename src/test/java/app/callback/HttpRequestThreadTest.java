package app.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpRequestThreadTest {

    private HttpServer server;
    private String base;
    private String method;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> {
            method = exchange.getRequestMethod();
            byte[] body = "{\"a\":1}\n{\"b\":2}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/missing", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private Object[] run(String path) throws Exception {
        Object[] result = new Object[2];
        HttpRequestThread thread = new HttpRequestThread(base + path, (response, success) -> {
            result[0] = response;
            result[1] = success;
        }, "", false, false);
        thread.start();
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
    public void anHttpErrorIsReportedWithFalse() throws Exception {
        Object[] result = run("/missing");
        assertFalse((Boolean) result[1]);
    }
}

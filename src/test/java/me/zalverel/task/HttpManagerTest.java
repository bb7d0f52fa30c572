/*
 * Tests HttpManager against a real JDK HttpServer on a free local port. The path /ok answers 200
 * with JSON and /fail answers 500 with plain text. The server-thread handler copies each request's
 * method, Content-Type and body into the posted queue. The test first takes that record from the
 * queue, then pumps the main looper until the callback has filled successResp or failure. A
 * request therefore goes from HttpManager to Answer.handle, back as a response, and ends in the
 * callback, which only runs when waitForCallback idles the looper.
 */
package me.zalverel.task;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import me.zalverel.bean.req.BaseParams;
import me.zalverel.bean.resp.BaseResp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    static class EchoParams extends BaseParams {
        /**
         * The test expects these field names and values to appear as JSON keys: match_id "m1" and
         * page 2.
         */
        String match_id = "m1";
        int page = 2;
    }

    static class EchoResp extends BaseResp {
        /**
         * Filled from the /ok answer {"status":true,"msg":"成功"}, so the parser must map the JSON
         * keys to these field names.
         */
        boolean status;
        String msg;
    }

    private HttpServer server;
    private String baseUrl;
    /**
     * Holds one record per request: method, Content-Type header and body text. A blocking queue is
     * used because the handler runs on a server thread and the test thread polls for the record.
     */
    private final BlockingQueue<String[]> posted = new LinkedBlockingQueue<>();
    private BaseResp successResp;
    private String failure;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, and backlog 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", new Answer(200, "{\"status\":true,\"msg\":\"成功\"}"));
        server.createContext("/fail", new Answer(500, "server error"));
        server.start();
        // The port the server actually bound is read back after start and built into the URLs of
        // the tests.
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        HttpManager.getInstance().release();
        server.stop(0);
    }

    @Test
    public void requestPostsJsonAndHandsParsedBeanToOnSuccess() throws Exception {
        HttpManager.getInstance().request(this, baseUrl + "/ok", new EchoParams(), EchoResp.class, callback());

        // Waits up to 10 s for the server to record the request. On timeout poll gives null, and
        // req[0] then fails with NullPointerException.
        String[] req = posted.poll(10, TimeUnit.SECONDS);
        assertEquals("POST", req[0]);
        assertEquals("application/json; charset=utf-8", req[1]);
        JSONObject body = new JSONObject(req[2]);
        assertEquals("m1", body.getString("match_id"));
        assertEquals(2, body.getInt("page"));
        waitForCallback();
        EchoResp resp = (EchoResp) successResp;
        assertNotNull(resp);
        assertTrue(resp.status);
        assertEquals("成功", resp.msg);
    }

    @Test
    public void failingStatusReachesOnFail() throws Exception {
        HttpManager.getInstance().request(this, baseUrl + "/fail", new EchoParams(), EchoResp.class, callback());

        assertNotNull(posted.poll(10, TimeUnit.SECONDS));
        waitForCallback();
        // The callback joins the code and the text, so this expects onFail(500, "fail
        // status=500").
        assertEquals("500 fail status=500", failure);
    }

    private ResultCallback callback() {
        return new ResultCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                successResp = resp;
            }

            @Override
            public void onFail(int code, String errorStr) {
                failure = code + " " + errorStr;
            }
        };
    }

    // 回调经主线程Handler投递，在PAUSED looper下要手动执行主线程队列
    private void waitForCallback() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // The loop ends at the first callback or after 10 s. If it times out, both fields are
        // still null and the assertions after it fail.
        while (successResp == null && failure == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            // Runs everything queued on the main looper so far, including a callback the network
            // thread has just posted.
            ShadowLooper.idleMainLooper();
        }
    }

    private class Answer implements HttpHandler {
        private final int code;
        private final byte[] body;

        Answer(int code, String body) {
            this.code = code;
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // The whole request body is read before answering, so the recorded body is complete.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            posted.add(new String[]{exchange.getRequestMethod(), exchange.getRequestHeaders().getFirst("Content-Type"),
                    out.toString("UTF-8")});
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // Sending the exact length produces a fixed-length response of body.length bytes.
            exchange.sendResponseHeaders(code, body.length);
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            // Closing the body stream completes the exchange for the client.
            os.close();
        }
    }
}

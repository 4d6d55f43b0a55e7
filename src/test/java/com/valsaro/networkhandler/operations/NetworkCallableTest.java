/*
 * Runs NetworkCallable requests built with the apply methods against a loopback HttpServer. One
 * test sends a POST and reads the echoed method, header and body. The other holds one request open
 * on /slow and checks that a second request with the same name is refused while duplicates are
 * prevented. The latch lets the test decide when /slow answers; it is released in the test and
 * again in stopServer.
 */
package com.valsaro.networkhandler.operations;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.valsaro.exceptionhandlersdk.exception.custom.DuplicateNetworkOperationException;
import com.valsaro.networkhandler.NetH;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A request built with the apply methods runs through IOBroker's queue against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkCallableTest {

    private HttpServer server;
    /**
     * Counted down once, which lets every /slow handler answer; counting it down again has no
     * effect.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private String url;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; a backlog of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // answers with the method, a header and the body it got
        server.createContext("/echo", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // For the POST below this gives "POST d1 {"a":1}".
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("x-device-id") + " " + body)
                    .getBytes(StandardCharsets.UTF_8);
            // A 201 instead of 200 shows that the real status reaches the caller.
            exchange.sendResponseHeaders(201, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.createContext("/slow", exchange -> {
            try {
                // Waits for the latch for up to 5 s; a timeout still falls through to the answer
                // below.
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            // A length of -1 means the response has no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        // The application context is set on NetH before any callable runs.
        NetH.INSTANCE.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        // Lets any /slow exchange still waiting answer now instead of sitting out its 5 s.
        release.countDown();
        server.stop(0);
    }

    @Test
    public void postsThePayloadAndEmitsTheResponse() throws Exception {
        NetworkCallable<Response> callable = new NetworkCallable<>();
        callable.setName("echo");
        // asObservable emits Object, hence the cast to Response.
        Response response = (Response) callable.applyUrl(url + "/echo")
                .applyRequestMethod("POST")
                .applyHeaders("x-device-id", "d1")
                .applyPayload("{\"a\":1}")
                .asObservable()
                .timeout(10, TimeUnit.SECONDS)
                .blockingFirst();

        assertEquals(201, response.code());
        assertEquals("POST d1 {\"a\":1}", response.body().string());
    }

    @Test
    public void rejectsASameNamedRequestWhileTheFirstIsPending() {
        NetworkCallable<Response> first = new NetworkCallable<>();
        first.setName("dat");
        first.setPreventDuplicates(true);
        // test() subscribes at once; the first request then stays pending because /slow is held by
        // the latch.
        TestObserver<Object> firstObserver = first.applyUrl(url + "/slow").asObservable().test();

        NetworkCallable<Response> second = new NetworkCallable<>();
        second.setName("dat");
        second.setPreventDuplicates(true);
        TestObserver<Object> secondObserver = second.applyUrl(url + "/echo").asObservable().test();

        // The error arrives at once, while the first request with the same name is still open.
        secondObserver.assertError(DuplicateNetworkOperationException.class);
        // Releasing /slow lets the first request finish normally with its single 204 response.
        release.countDown();
        firstObserver.awaitTerminalEvent(10, TimeUnit.SECONDS);
        firstObserver.assertValueCount(1);
        assertEquals(204, ((Response) firstObserver.values().get(0)).code());
    }
}

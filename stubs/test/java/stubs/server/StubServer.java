/*
 * Test stand-in: the one local HTTP server for the app's backends (account login, tokens,
 * activation, push, e-mail, reports, content ...), which can't be had.
 * Replaces: every backend host; the app's config (assets environment.json etc.) points the
 * hosts at http://127.0.0.1:18080 (system property stub.server.port changes the port).
 * It dispatches by path prefix to StubHandler classes: a handler in package
 * stubs.server.handlers with a no-argument constructor is registered by start() on its own
 * (register() adds one by hand). It keeps every request it received, bodies included.
 * Tests and the start command call StubServer.start(); it runs on daemon threads until the JVM ends.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class StubServer {

    public static final int DEFAULT_PORT = 18080;
    private static final String HANDLER_PACKAGE = "stubs.server.handlers";
    /**
     * The running server is kept in the system properties, which all class loaders share: each
     * Robolectric sandbox loads this class anew, and a later start() in the same JVM hands the
     * same socket to its own handlers instead of binding a second one.
     */
    private static final String SERVER_KEY = "stubs.server.httpserver";

    private static final Map<String, StubHandler> HANDLERS = new LinkedHashMap<>();
    private static final List<StubRequest> RECEIVED = new CopyOnWriteArrayList<>();
    private static boolean started;

    private StubServer() {
    }

    public static int port() {
        return Integer.getInteger("stub.server.port", DEFAULT_PORT);
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Starts the server (once per class loader) and registers the handlers found in stubs.server.handlers. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            registerHandlerPackage();
            HttpServer server = (HttpServer) System.getProperties().get(SERVER_KEY);
            if (server == null) {
                server = bind();
                System.getProperties().put(SERVER_KEY, server);
            } else {
                server.removeContext("/");
            }
            server.createContext("/", StubServer::dispatch);
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start on port " + port(), e);
        }
    }

    public static synchronized void register(StubHandler handler) {
        HANDLERS.put(handler.path(), handler);
    }

    /** Every request received since start (or the last clearReceived), oldest first. */
    public static List<StubRequest> received() {
        return Collections.unmodifiableList(new ArrayList<>(RECEIVED));
    }

    /** The received requests with a body (POST, PUT, PATCH) whose path starts with the prefix. */
    public static List<StubRequest> posted(String pathPrefix) {
        List<StubRequest> posted = new ArrayList<>();
        for (StubRequest request : RECEIVED) {
            if (request.path.startsWith(pathPrefix) && !"GET".equals(request.method) && !"HEAD".equals(request.method)) {
                posted.add(request);
            }
        }
        return posted;
    }

    public static void clearReceived() {
        RECEIVED.clear();
    }

    /** Binds on a daemon thread, so the server's own threads are daemons and never hold the JVM. */
    private static HttpServer bind() throws Exception {
        HttpServer[] holder = new HttpServer[1];
        Exception[] failure = new Exception[1];
        Thread binder = new Thread(() -> {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port()), 0);
                server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                    Thread thread = new Thread(runnable, "stub-server");
                    thread.setDaemon(true);
                    return thread;
                }));
                server.start();
                holder[0] = server;
            } catch (Exception e) {
                failure[0] = e;
            }
        }, "stub-server-start");
        binder.setDaemon(true);
        binder.start();
        binder.join();
        if (failure[0] != null) {
            throw failure[0];
        }
        return holder[0];
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        StubResponse response;
        try {
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey(), header.getValue().isEmpty() ? "" : header.getValue().get(0));
            }
            StubRequest request = new StubRequest(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), headers, body);
            RECEIVED.add(request);
            StubHandler handler = handlerFor(request.path);
            response = handler == null
                    ? StubResponse.json(404, "{\"error\":\"no stub for " + request.path + "\"}")
                    : handler.handle(request);
        } catch (Exception e) {
            response = StubResponse.json(500, "{\"error\":\"" + String.valueOf(e).replace("\"", "'") + "\"}");
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        for (Map.Entry<String, String> header : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static synchronized StubHandler handlerFor(String path) {
        StubHandler best = null;
        for (Map.Entry<String, StubHandler> entry : HANDLERS.entrySet()) {
            if (path.startsWith(entry.getKey()) && (best == null || entry.getKey().length() > best.path().length())) {
                best = entry.getValue();
            }
        }
        return best;
    }

    private static void registerHandlerPackage() throws Exception {
        ClassLoader loader = StubServer.class.getClassLoader();
        String dir = HANDLER_PACKAGE.replace('.', '/');
        List<String> classNames = new ArrayList<>();
        Enumeration<URL> roots = loader.getResources(dir);
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("file".equals(root.getProtocol())) {
                File[] files = new File(URLDecoder.decode(root.getPath(), StandardCharsets.UTF_8)).listFiles();
                for (File file : files == null ? new File[0] : files) {
                    classNames.add(file.getName());
                }
            } else if ("jar".equals(root.getProtocol())) {
                JarURLConnection connection = (JarURLConnection) root.openConnection();
                connection.setUseCaches(false);
                try (JarFile jar = connection.getJarFile()) {
                    for (JarEntry entry : Collections.list(jar.entries())) {
                        String name = entry.getName();
                        if (name.startsWith(dir + "/") && name.indexOf('/', dir.length() + 1) < 0) {
                            classNames.add(name.substring(dir.length() + 1));
                        }
                    }
                }
            }
        }
        for (String fileName : classNames) {
            if (!fileName.endsWith(".class") || fileName.contains("$")) {
                continue;
            }
            Class<?> type = Class.forName(HANDLER_PACKAGE + "." + fileName.substring(0, fileName.length() - 6), true, loader);
            if (StubHandler.class.isAssignableFrom(type) && !type.isInterface() && !Modifier.isAbstract(type.getModifiers())) {
                register((StubHandler) type.getDeclaredConstructor().newInstance());
            }
        }
    }
}

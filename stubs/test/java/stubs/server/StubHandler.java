/*
 * Test stand-in: one endpoint family of the local stub server (see StubServer).
 * Replaces: nothing by itself; each implementation replaces one backend the app calls.
 * An implementation lives in package stubs.server.handlers, has a no-argument constructor and
 * is found and registered by StubServer.start() on its own.
 */
package stubs.server;

public interface StubHandler {

    /** The path prefix this handler answers, e.g. "/dat"; the longest matching prefix wins. */
    String path();

    StubResponse handle(StubRequest request) throws Exception;
}

package app.http;

/**
 * The API guard (bot mitigation) the SDK holds: RunTimeVariables keeps it (it was written there
 * under the shrunk name c) and AuthUtils has it add its headers, in place, to a request before
 * the request is sent. The guard's engine implements it.
 */
public abstract class ApiGuard {

    public abstract void transformRequest(Request2 request);
}

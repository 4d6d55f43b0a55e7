/*
 * Test stand-in: the trusted collector for telemetry (collector_config.json queue
 * "observability", path /TRUSTED_COLLECTOR).
 * Replaces: the collector of the app's trace spans (observability.zipkin.span events). It works
 * as EventCollectorHandler does, keeping its events under its own path
 * (EventCollectorHandler.events("/TRUSTED_COLLECTOR")).
 */
package stubs.server.handlers;

public class TrustedCollectorHandler extends EventCollectorHandler {

    @Override
    public String path() {
        return "/TRUSTED_COLLECTOR";
    }
}

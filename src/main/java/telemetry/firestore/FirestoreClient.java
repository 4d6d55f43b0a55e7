package telemetry.firestore;

import java.util.Map;

/**
 * Remote error and info log of the event collector. EventCollector holds one when it is given
 * one; EventManager turns its network on only while a job runs.
 */
public interface FirestoreClient {

    void logErrorMsg(String source, Map<String, Object> data);

    void logInfoMsg(String category, Map<String, Object> data);

    void enableNetwork();

    void disableNetwork();
}

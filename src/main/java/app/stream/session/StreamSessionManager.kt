/*
 * Asks the stream service for a session for one item on an io thread, and delivers the outcome on
 * the main thread as an AcquireResult through the callback. Each acquire first releases the
 * previous one, so the earlier request can no longer set session. A failure becomes an error code,
 * message and diagnostic code, read from the HTTP error body when there is one.
 */
package app.stream.session

import app.media.client.ui.core.diagnostics.DiagnosticCodeBuilder
import app.stream.request.ContentRequestBuilder
import com.symerex.client.connect.core.AppManager
import org.json.JSONObject
import retrofit2.HttpException
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Acquires the stream session of an item to play at the stream service; [session] holds it once
 * acquired. A refusal gives the service's error code and message, and a diagnostic code made of
 * them and the HTTP status.
 */
class StreamSessionManager {

    class AcquireResult(val isSuccess: Boolean, val error: AcquireError?) {
        class AcquireError(val code: Int, val message: String?, val diagnosticCode: String?)
    }

    var session: StreamSession? = null
        private set

    private var subscription: Subscription? = null

    fun acquire(request: ContentRequestBuilder<*>, callback: SessionCallback) {
        release()
        subscription = api().acquireSession(StreamSessionRequest(request.refType, request.refId, request.preferredNetwork))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                session = it
                callback.with(AcquireResult(true, null))
            }, { callback.with(AcquireResult(false, errorOf(it))) })
    }

    fun release() {
        subscription?.unsubscribe()
        session = null
    }

    private fun errorOf(error: Throwable): AcquireResult.AcquireError {
        // The HTTP error may arrive directly or wrapped as the cause of another error.
        val http = error as? HttpException ?: error.cause as? HttpException
        val body = http?.response()?.errorBody()?.string()?.let { runCatching { JSONObject(it) }.getOrNull() }
        // The body's code wins, then the HTTP status, then -1. A 403 with body {"code":2001} gives
        // 2001, a 403 with an unreadable body gives 403, and a failure with no HTTP response gives
        // -1.
        val code = body?.optInt("code", http?.code() ?: UNKNOWN_ERROR) ?: http?.code() ?: UNKNOWN_ERROR
        val message = body?.optString("message")?.takeIf { it.isNotEmpty() }
        return AcquireResult.AcquireError(code, message,
            DiagnosticCodeBuilder(DIAGNOSTIC_PREFIX).withAuxCode(code).withError(error).build())
    }

    private fun api(): StreamSessionAPI = AppManager.getDependencyProvider().provideRestConnector()
        .getNewService(AppManager.getDependencyProvider().provideContext(), StreamSessionAPI::class.java)

    private companion object {
        const val DIAGNOSTIC_PREFIX = "NET"
        const val UNKNOWN_ERROR = -1
    }
}

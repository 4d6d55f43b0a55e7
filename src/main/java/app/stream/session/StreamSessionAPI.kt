package app.stream.session

import retrofit2.http.Body
import retrofit2.http.POST
import rx.Single

/** The stream service: a session, with the stream's URL, for one item the user may play. */
interface StreamSessionAPI {
    @POST("stream/v1/sessions")
    fun acquireSession(@Body request: StreamSessionRequest): Single<StreamSession>
}

class StreamSessionRequest(val ref_type: String, val ref_id: String, val network: String?)

/** An acquired stream session: where the stream is, how long it runs (seconds) and its audio tracks (language codes). */
class StreamSession(val session_id: String, val stream_url: String, val duration: Long, val audio_tracks: List<String>?)

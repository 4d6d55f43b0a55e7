/*
 * Exposes a movie's details and related videos to observers as LiveData results.
 * loadMovieDetailInfo builds a content request from Bundle arguments, loads it on the io
 * scheduler, then delivers the content or error on the main thread into movieDetails.
 * getRelatedVideos follows the same thread path into relatedVideos. Each background chain's
 * Subscription is stored so onCleared can cancel it before both values are reset to null.
 */
package app.movie.details

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.DataRequestStatus
import com.symerex.client.util.NetworkUtil

import com.symerex.client.connect.core.log.AppLogs

import app.stream.request.ContentRequest
import app.stream.request.DataResult
import app.stream.request.RelatedVideosSource

import app.util.delay.AccessibilityTextUtils

import rx.Single
import rx.SingleSubscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class MovieDetailsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Pairs a request status with either the loaded data or the error; each constructor passes its
     * three arguments straight to DataResult.
     */
    inner class MovieDetailsResult(status: DataRequestStatus, content: ContentData?, error: Throwable?) : DataResult<ContentData>(status, content, error)
    inner class RelatedVideosResult(status: DataRequestStatus, relatedContent: List<ContentData>?, error: Throwable?) : DataResult<List<ContentData>>(status, relatedContent, error)

    val movieDetails = MutableLiveData<MovieDetailsResult>()

    val relatedVideos = MutableLiveData<RelatedVideosResult>()

    /**
     * Kept so onCleared can cancel a details load still running when the ViewModel is destroyed.
     */
    private var movieDetailsSubscription: Subscription? = null

    private var relatedVideosSubscription: Subscription? = null


    private fun clearResults() {
        movieDetails.postValue(null)
        relatedVideos.postValue(null)
    }

    /**
     * Missing keys become empty strings: a Bundle holding only refid "42" yields Builder("42", "",
     * "").
     */
    private fun createRequest(args: Bundle): ContentRequest {
        var refId = args.getString("refid")
        var refType = args.getString("reftype")
        var sharedId = args.getString("sharedid")
        return ContentRequest.Builder(refId ?: "", refType ?: "", sharedId ?: "").build()
    }

    private fun detailsSubscriber(): SingleSubscriber<ContentData> {
        return object : SingleSubscriber<ContentData>() {
            override fun onSuccess(content: ContentData?) {
                // Runs on the main thread because of observeOn, which setValue requires.
                movieDetails.value = MovieDetailsResult(DataRequestStatus.SUCCESS, content, null)
                unsubscribe()
            }

            override fun onError(error: Throwable) {
                AppLogs.getLog().d("NET003DEBUG", String.format("error thrown during %s get details: {}, network available: {}", TAG), error, NetworkUtil.isNetworkAvailable(getApplication()))
                movieDetails.value = MovieDetailsResult(DataRequestStatus.DATA_ERROR, null, error)
                unsubscribe()
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        movieDetailsSubscription?.unsubscribe()
        relatedVideosSubscription?.unsubscribe()
        clearResults()
    }

    fun loadMovieDetailInfo(args: Bundle) {
        clearResults()
        // Without a network no request is built or subscribed; observers get NETWORK_ERROR with
        // neither content nor error.
        if (!NetworkUtil.isNetworkAvailable(getApplication())) {
            AppLogs.getLog().d("NET003DEBUG", "$TAG loadMovieDetailInfo() network not available")
            movieDetails.postValue(MovieDetailsResult(DataRequestStatus.NETWORK_ERROR, null, null))
            return
        }
        val request = createRequest(args = args)
        // Single.defer calls ContentCallable only when subscribed, and andThen subscribes to it
        // after load() completes, so the content is read only once loading has finished; a load
        // failure skips it and reaches onError.
        movieDetailsSubscription = request.load().andThen(Single.defer(ContentCallable(request)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(detailsSubscriber())
    }

    /**
     * Loads the videos related to [contentData] in the background; non-empty results
     * and errors are posted to [relatedVideos].
     */
    fun getRelatedVideos(contentData: ContentData): MutableLiveData<RelatedVideosResult> {

        // A fresh RelatedVideosSource is created per call; the list is fetched on io and handled
        // on the main thread.
        relatedVideosSubscription = RelatedVideosSource().getRelatedVideos(contentData).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<List<ContentData>> {
                    override fun call(contentDataList: List<ContentData>?) {
                        if (AccessibilityTextUtils.hasFirstItem(contentDataList)) {
                            relatedVideos.value = RelatedVideosResult(DataRequestStatus.SUCCESS, contentDataList, null)
                        }
                    }
                }, object : Action1<Throwable> {
                    override fun call(throwable: Throwable) {
                        relatedVideos.value = RelatedVideosResult(DataRequestStatus.DATA_ERROR, null, throwable)
                        throwable.printStackTrace()
                    }
                })

        // Returns the same relatedVideos field, so results arrive after this method has returned.
        return relatedVideos
    }

    companion object {
        private val TAG = MovieDetailsViewModel::class.java.simpleName
    }
}

/*
 * Builds and runs one image request per view: the setters collect source, size, postprocessor and
 * listener, and load sends them to Fresco's pipeline and sets the decoded bitmap on the UI thread.
 * The view's tag holds the last URL asked for, and a result is dropped when the tag no longer
 * matches, so a reused view shows only its newest image. The listener hears onLoaded or onFailure,
 * and hears onFailure at once when the source is empty.
 */
package h.i.a.c.a.r1

import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.imagepipeline.request.Postprocessor
import com.symerex.client.connect.core.datasources.ContentData

/** Loads images into image views through Fresco's image pipeline. */
object ImageLoader {

    class ImageLoadRequest(private val imageView: ImageView) {
        private var source: String? = null
        private var width = 0
        private var height = 0
        private var postprocessor: Postprocessor? = null
        private var listener: PlaceholderListener? = null

        fun source(url: String?) = apply { source = url }

        /**
         * A null item, or an item without images, leaves the source null, which load treats as a
         * failure.
         */
        fun source(data: ContentData?) = apply { source = data?.let { ImageUtils.getDefaultImage(it) } }

        /** Requests the image at the given width and height in pixels, both the same. */
        fun size(size: Int) = apply {
            width = size
            height = size
        }

        /** Requests the image at the width and height the integer resources give. */
        fun sizeIntRes(widthRes: Int, heightRes: Int) = apply {
            width = imageView.resources.getInteger(widthRes)
            height = imageView.resources.getInteger(heightRes)
        }

        fun postprocessor(postprocessor: Postprocessor) = apply { this.postprocessor = postprocessor }

        fun listener(listener: PlaceholderListener?) = apply { this.listener = listener }

        fun load() {
            val url = source
            // the view may be reused for another item before the image arrives: the last request wins
            imageView.tag = url
            if (url.isNullOrEmpty()) {
                // Clears any earlier image so that a reused view does not keep showing the
                // previous item's picture.
                imageView.setImageDrawable(null)
                listener?.onFailure()
                return
            }
            val builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
            // A width or height of 1 or less (the default is 0) leaves the image at its decoded
            // size; size and sizeIntRes overwrite each other, so the last call wins.
            if (width > 1 && height > 1) {
                builder.resizeOptions = ResizeOptions(width, height)
            }
            postprocessor?.let { builder.postprocessor = it }
            Fresco.getImagePipeline().fetchDecodedImage(builder.build(), null).subscribe(object : BaseBitmapDataSubscriber() {
                override fun onNewResultImpl(bitmap: Bitmap?) {
                    // A null bitmap is neither shown nor reported to the listener.
                    if (bitmap != null && imageView.tag == url) {
                        // the pipeline recycles its bitmap after this call
                        imageView.setImageBitmap(bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, false))
                        listener?.onLoaded()
                    }
                }

                override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                    if (imageView.tag == url) {
                        // A stale failure stays silent too, so the listener only hears about the
                        // image the view still wants.
                        listener?.onFailure()
                    }
                }
            }, UiThreadImmediateExecutorService.getInstance())
        }
    }
}

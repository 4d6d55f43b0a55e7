/*
 * Binds a generic image card. It loads the content's image at the card width and height from
 * integer resources, with a placeholder listener. It then runs the base binding, metadata binding
 * and view tracking, in that order.
 */
package h.i.a.c.b.f1.r.binders

import android.app.Activity
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.datasources.ContentData
import com.valsaro.TVision.R
import h.i.a.c.a.r1.ImageLoader
import h.i.a.c.a.r1.PlaceholderListener
import tv.client.app.platform.core.modules.LoggingDecorator
import h.i.a.c.b.f1.r.BindableHolder

class ImageItemBinder<T : RecyclerView.ViewHolder> : PageLoader<T>() where T : BindableHolder {

    override fun bindImage(data: ContentData, imageView: ImageView) {

    }

    override fun bind(data: ContentData?, view: T, activity: Activity?, loggingDecorator: LoggingDecorator?) {
        val bindableHolder = view as BindableHolder
        // The image load is skipped when the holder has no image view, but the base, metadata and
        // tracking steps still run.
        bindableHolder.imageView?.let { imageView ->
            ImageLoader.ImageLoadRequest(imageView)
                    .source(data)
                    .sizeIntRes(R.integer.card_width, R.integer.card_height)
                    .listener(PlaceholderListener(bindableHolder.placeHolderInfoTxt, false))
                    .load()
        }

        bindBase(data, view, activity, loggingDecorator)

        // The holder must also be a MetadataBinder.MetadataHolder, or this cast throws
        // ClassCastException.
        MetadataBinder.bindMetadata(data, view as MetadataBinder.MetadataHolder)

        trackView(data)
    }
}

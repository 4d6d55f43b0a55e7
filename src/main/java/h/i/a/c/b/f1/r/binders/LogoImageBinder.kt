/*
 * Overrides the logo-loading step of ImageBinder so that a content item's image is requested into
 * the given image view at the width and height held in the logo integer resources.
 */
package h.i.a.c.b.f1.r.binders

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.datasources.ContentData
import com.valsaro.TVision.R
import h.i.a.c.a.r1.ImageLoader
import h.i.a.c.b.f1.r.BindableHolder

class LogoImageBinder<T>: ImageBinder<T>() where T: RecyclerView.ViewHolder, T: BindableHolder {
    override fun loadLogo(data: ContentData, imageView: ImageView) {
        ImageLoader
                .ImageLoadRequest(imageView)
                .source(data)
                .sizeIntRes(R.integer.logo_width, R.integer.logo_height)
                .load()
    }
}

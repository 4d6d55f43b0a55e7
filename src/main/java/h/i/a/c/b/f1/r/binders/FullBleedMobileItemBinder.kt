/*
 * Binds a full-bleed tile on mobile. It fills the info views, loads the wallpaper image, and then
 * hands off to the inherited action binding and view tracking. The wallpaper is the content's
 * image of type "wallpaper". On tablets it is loaded through a shared mask postprocessor;
 * elsewhere it is loaded without one.
 */
package h.i.a.c.b.f1.r.binders

import android.app.Activity
import android.widget.ImageView
import com.facebook.imagepipeline.request.Postprocessor
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import app.options.InfoBinder
import h.i.a.c.a.r1.ImageLoader
import h.i.a.c.a.r1.ImageUtils
import h.i.a.c.a.r1.MaskPostprocessor
import com.symerex.client.connect.core.log.AppLogs
import tv.client.app.platform.core.modules.LoggingDecorator
import module.logogrid.InfoItem.InfoViewHolder

/**
 * Binds a full bleed tile on mobile: its info, wallpaper image and actions.
 */
class FullBleedMobileItemBinder : FullBleedItemBinder() {
    private val infoBinder: InfoBinder = InfoBinder()
    /**
     * This is built once per binder and reused for every tablet wallpaper load.
     */
    private val maskPostProcessor: Postprocessor = MaskPostprocessor(0, IMAGE_MASK_WIDTH)

    private fun loadWallpaper(view: ImageView?, data: ContentData) {
        val wallpaperImageUrl = ImageUtils.getImageOfType("wallpaper", data)
        // A missing wallpaper URL or a null image view skips the load and only logs a warning.
        if (wallpaperImageUrl != null && view != null) {
            ImageLoader.ImageLoadRequest(view)
                    .source(wallpaperImageUrl)
                    .size(1)
                    .apply {
                        if (AppManager.isTablet()) {
                            postprocessor(maskPostProcessor)
                        }
                    }
                    .load()
        } else
            AppLogs.log.w(TAG, "Full bleed Tile item doesn't have Wallpaper image asset!")
    }

    /**
     * The network-child-page flag from the decorator's module data goes to the info binder. The
     * steps run in order: info, wallpaper, actions, tracking.
     */
    override fun bind(data: ContentData, infoViewHolder: InfoViewHolder, activity: Activity, loggingDecorator: LoggingDecorator) {
        infoBinder.bindInfo(infoViewHolder, data, loggingDecorator.moduleData.isNetworkChildPage)
        loadWallpaper(infoViewHolder.wallPaperImageView, data)
        bindActions(activity, data, infoViewHolder, loggingDecorator)
        trackView(data)
    }

    companion object {
        private val TAG = FullBleedMobileItemBinder::class.java.simpleName
        private const val IMAGE_MASK_WIDTH = 260
    }
}

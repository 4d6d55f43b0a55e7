package h.i.a.c.a.r1

import com.symerex.client.connect.core.datasources.ContentData

object ImageUtils {
    /** The address of the item's image of the given type, or null. */
    @JvmStatic
    fun getImageOfType(type: String, data: ContentData): String? = data.images[type]

    /** The item's first image, the one it shows where no type is asked for. */
    @JvmStatic
    fun getDefaultImage(data: ContentData): String? = data.images.values.firstOrNull()
}

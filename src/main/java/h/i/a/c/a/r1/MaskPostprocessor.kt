package h.i.a.c.a.r1

import android.graphics.Bitmap
import com.facebook.imagepipeline.request.BasePostprocessor

/**
 * Fades an image in from the left so the text beside it stays readable: columns before [start] are
 * transparent, the next [width] columns go from transparent to opaque, the rest stay as they are.
 */
class MaskPostprocessor(private val start: Int, private val width: Int) : BasePostprocessor() {
    override fun process(bitmap: Bitmap) {
        bitmap.setHasAlpha(true)
        for (x in 0 until minOf(bitmap.width, start + width)) {
            val alpha = if (x < start) 0 else 255 * (x - start) / width
            for (y in 0 until bitmap.height) {
                val pixel = bitmap.getPixel(x, y)
                bitmap.setPixel(x, y, (pixel and 0x00FFFFFF) or ((pixel ushr 24) * alpha / 255 shl 24))
            }
        }
    }
}

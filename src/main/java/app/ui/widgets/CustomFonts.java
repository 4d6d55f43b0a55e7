/*
 * Loads typefaces from the fonts asset folder, caches them by font name behind soft references,
 * and applies them to views from a styled XML attribute. setCustomFont reads the attribute string.
 * applyFont skips empty values and sets the typeface on the view. getCustomFont does the lookup
 * and load under a lock on the shared static cache.
 */
package app.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symerex.client.connect.core.log.AppLogs;
import app.util.delay.AccessibilityTextUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class CustomFonts {

	/**
	 * Soft references let the garbage collector reclaim unused typefaces; a cleared entry is
	 * reloaded from assets on the next request.
	 */
	private static final Map<String, SoftReference<Typeface>> typefaceCache = new HashMap<>();
	private static final String TAG = CustomFonts.class.getSimpleName();

	/**
	 * Returns the typeface loaded from assets/fonts, cached per font name
	 */
	public static Typeface getCustomFont(Context context, String fontName) {

		// The check, load and put all run under one lock, so concurrent callers never touch the
		// non-thread-safe HashMap at the same time.
		synchronized (typefaceCache) {
			if (typefaceCache.get(fontName) != null) {
				SoftReference<Typeface> typefaceRef = typefaceCache.get(fontName);
				if (typefaceRef.get() != null) {
					return typefaceRef.get();
				}
			}

			// The font name is used unchanged as the file name, so "Foo.ttf" loads
			// assets/fonts/Foo.ttf.
			String assetPath = "fonts/" + fontName ;
			Typeface tempTypeface = Typeface.createFromAsset(context.getAssets(), assetPath);
			typefaceCache.put(fontName, new SoftReference<>(tempTypeface));
			return tempTypeface;
		}

	}

	private static void applyFont(View view, Context context, String attributeValue) {
		if (AccessibilityTextUtils.isEmpty(attributeValue)) {
			return;
		}

		try {
			Typeface myTypeface = getCustomFont(context, attributeValue);

			if (view instanceof TextView) {
				TextView textView = (TextView) view;
				textView.setTypeface(myTypeface);
			} else if (view instanceof Button) {
				Button button = (Button) view;
				button.setTypeface(myTypeface);
			}
		} catch (Exception ex) {
			AppLogs.getLog().e( TAG, "Could not get typeface: " + attributeValue, ex);
		}
	}

	/**
	 * Sets the custom font named by the given styled attribute
	 */
	public static void setCustomFont(View view, Context context, AttributeSet attrs,
											int[] attributeId, int propertyId) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, attributeId);
		String attributeValue = typedArray.getString(propertyId);
		applyFont(view, context, attributeValue);
		// The TypedArray is recycled only after its string has been read and applied.
		typedArray.recycle();
	}

}

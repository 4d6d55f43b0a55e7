/*
 * String helpers: shared constants, reading a raw resource as UTF-8 text, blank checks, fixed-size
 * splitting, conversion from HTML to Spanned and a reflective toString. The blank check in
 * isNullOrEmpty also gates toSpanned, so whitespace-only input is treated like null there.
 */
package app.text;

import android.content.res.Resources;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import app.log.TmoLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public final class StringUtils {

    public static final String EMPTY = "";
    public static final String COMMA = ",";
    public static final String SPACE = " ";
    public static final String DOT = ".";
    public static final String SLASH = "/";
    /**
     * The literal four-letter word, not a null reference.
     */
    public static final String NULL = "null";


    @Nullable
    public static String getFromRaw(@NonNull final Resources resources, @RawRes final int resourceId) {
        // try-with-resources closes the stream on every exit, including the error path.
        try (final InputStream stream = resources.openRawResource(resourceId)) {
            final Writer writer = new StringWriter();
            final char[] buffer = new char[1024];
            final Reader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
            int n;
            // Copies in chunks of 1024 chars until read signals end of stream with -1.
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            return writer.toString();
        } catch (IOException | Resources.NotFoundException ex) {
            TmoLog.e(ex);
            return null;
        }
    }

    public static boolean isNullOrEmpty(@Nullable final String str) {
        // trim() makes whitespace-only strings count as empty, so "  " returns true.
        return str == null || str.trim().isEmpty();
    }

    public static boolean notNullOrEmpty(@Nullable final String str) {
        return !isNullOrEmpty(str);
    }

    /**
     * Splits the given String into n-sized Strings. Each String in the
     * returned list Strings is of size n (but the last string slice, obviously)
     *
     * @param text   Text of size >= 0
     * @param length > 0
     * @return A list of n-length Strings
     */
    public static List<String> splitEqually(@NonNull final String text, int length) {
        // The capacity is the ceiling of text length divided by length: 10 chars with a length of
        // 4 gives (10+3)/4 = 3.
        final List<String> result = new ArrayList<>((text.length() + length - 1) / length);
        for (int start = 0; start < text.length(); start += length) {
            // Math.min clips the last slice, so "abcdefghij" with 4 gives "abcd", "efgh", "ij";
            // empty text gives an empty list.
            result.add(text.substring(start, Math.min(text.length(), start + length)));
        }

        return result;
    }

    public static Spanned toSpanned(String str) {
        // Null, empty or blank input returns null rather than an empty Spanned.
        if (!isNullOrEmpty(str)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY);
            } else {
                // Fallback for API levels below 24
                return Html.fromHtml(str);
            }
        }

        return null;
    }

    // Not allowing instantiation of this utility
    private StringUtils() {
    }

    public static String toString(Object object){
        // Builds the text by reflection over the object's fields, in the default ToStringBuilder
        // style.
        return ToStringBuilder.reflectionToString(object);
    }
}

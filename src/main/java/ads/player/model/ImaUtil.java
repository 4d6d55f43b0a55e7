package ads.player.model;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.Log;

import com.google.common.collect.ImmutableMap;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Generic collection of utils.
 */
public final class ImaUtil {

  private ImaUtil() {}

  /** The log tag for the logger. */
  private static final String LOG_TAG = "IMASDK";

  /**
   * Assert that a statement is true.
   *
   * @param assertion The statement to assert
   */
  public static void checkArgument(boolean assertion) {
    if (!assertion) {
      throw new IllegalArgumentException();
    }
  }

  /**
   * Assert that something is not null.
   *
   * @param object The object to assert
   * @param <T>    The reference type
   */
  public static <T> void requireNotNull(T object) {
    Objects.requireNonNull(object);
  }

  /**
   * Creates a <code>DateFormat</code> that always formats in the US
   * {@code Locale}.
   *
   * @param date  unused.
   * @param time  unused.
   * @return the <code>DateFormat</code> instance.
   */
  public static DateFormat createDateFormat(int date, int time) {
    // Both arguments are ignored. The fixed pattern and US locale keep month names and AM/PM
    // independent of the device locale. SimpleDateFormat is mutable, so callers should not share
    // one instance across threads.
    return new SimpleDateFormat("MMM d, yyyy h:mm:ss a", Locale.US);
  }

  /**
   * Reads a JSON value from
   * {@code reader}, consuming exactly one value. An empty input yields the JSON null value.
   */
  public static JsonElement readValue(JsonReader reader) throws JsonParseException {
    // The peek separates empty input from a truncated value: EOF at the peek yields JsonNull, EOF
    // after it means malformed JSON.
    boolean readStarted = false;
    try {
      reader.peek();
      readStarted = true;
      return TypeAdapters.JSON_ELEMENT.read(reader);
    } catch (EOFException e) {
      if (readStarted) {
        throw new JsonSyntaxException(e);
      }
      return JsonNull.INSTANCE;
    } catch (MalformedJsonException e) {
      throw new JsonSyntaxException(e);
    } catch (IOException e) {
      throw new JsonIOException(e);
    } catch (NumberFormatException e) {
      throw new JsonSyntaxException(e);
    }
  }

  /**
   * Writes a JSON value to {@code appendable}.
   */
  public static void writeValue(JsonElement value, JsonWriter appendable) throws IOException {
    TypeAdapters.JSON_ELEMENT.write(appendable, value);
  }

  /**
   * Returns an application from the application context if possible.
   */
  public static Application getApplication(Context context) {
    Context applicationContext = context.getApplicationContext();
    // Returns null when the application context is not an Application, so callers must handle
    // null.
    return applicationContext instanceof Application ? (Application) applicationContext : null;
  }

  /**
   * Returns true if {@code level} is greater than 1.
   */
  private static boolean isLogLevelEnabled(int level) {
    // Example: level 2 gives 2 - 1 = 1, which is greater than 0, so the check passes.
    return level - 1 > 0;
  }

  /**
   * Log an error message.
   *
   * @param error   The message to log
   * @param throwable The throwable to log w/ message
   */
  public static void logErrorWithCause(String error, Throwable throwable) {
    if (isLogLevelEnabled(2)) {
      Log.e(LOG_TAG, error, throwable);
    }
  }

  /**
   * Log an error message.
   *
   * @param error The message to log
   */
  public static void logError(String error) {
    if (isLogLevelEnabled(2)) {
      Log.e(LOG_TAG, error);
    }
  }

  /**
   * Log a warning message.
   *
   * @param warning The message to log
   */
  public static void logWarning(String warning) {
    if (isLogLevelEnabled(2)) {
      Log.w(LOG_TAG, warning);
    }
  }

  /**
   * Log an info message.
   *
   * @param info The message to log
   */
  public static void logInfo(String info) {
    if (isLogLevelEnabled(1)) {
      Log.i(LOG_TAG, info);
    }
  }

  /**
   * Returns true if tv mode should be active.
   */
  public static boolean isTvMode(Context context, TvModeConfig tvModulesConfig) {
    // A forced TV flag wins without querying the system; a null config falls through to the
    // UI-mode check.
    if (tvModulesConfig != null && tvModulesConfig.forceTvMode()) {
      return true;
    }
    UiModeManager manager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
    // A missing UiModeManager counts as not TV.
    return manager != null && manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
  }

  /**
   * Creates the experiment flags map for the current experiment id.
   */
  public static ImmutableMap<String, ExperimentFlag> create(int currentExperimentId) {
    // The single entry keyed "GvnExternalLayer" carries the given id with shouldReport set to
    // true.
    return ImmutableMap.of("GvnExternalLayer",
        ExperimentFlag.create(currentExperimentId, true));
  }

  /**
   * Returns a map of query parameters and values contained in {@code uri}.
   */
  public static Map<String, String> parseQuery(Uri uri) {
    if (uri == null || uri.isOpaque()) {
      throw new UnsupportedOperationException("This isn't a hierarchical URI.");
    }

    String query = uri.getEncodedQuery();
    // A missing or empty query gives an immutable empty map.
    if (query == null || query.length() == 0) {
      return Collections.emptyMap();
    }

    Map<String, String> params = new LinkedHashMap<>();
    int pos = 0;
    // Everything from the first '#' onward is ignored.
    int fragment = query.indexOf('#');
    if (fragment == -1) {
      fragment = query.length();
    }
    do {
      int next = query.indexOf('&', pos);
      if (next == -1) {
        next = fragment;
      }
      // An '=' beyond the next '&' belongs to a later pair. Example: "a=1&b&c=" gives a=1, b=""
      // and c="".
      int separator = query.indexOf('=', pos);
      if (separator > next || separator == -1) {
        separator = next;
      }

      String key = query.substring(pos, separator);
      String value = separator < next ? query.substring(separator + 1, next) : "";
      // A repeated key keeps its first position but takes the last value. Values stay
      // percent-encoded.
      params.put(key, value);
      // A trailing '&' ends the loop without adding an empty key, but a leading '&' stores an
      // empty key.
      pos = next + 1;
    } while (pos < fragment);
    // The map is read-only and keeps query order.
    return Collections.unmodifiableMap(params);
  }

  /**
   * Removes namespace prefix.
   */
  private static String stripPrefix(String on) {
    // Only the text after the first colon is kept; a name with no colon is returned unchanged.
    int prefixIndex = on.indexOf(':');
    if (prefixIndex == -1) {
      return on;
    }
    return on.substring(prefixIndex + 1);
  }

  /** Whether the current start tag's name equals {@code name}. */
  public static boolean isStartTagNamed(XmlPullParser xpp, String name) throws XmlPullParserException {
    // Compares the full name with its prefix, unlike isPsshTag.
    return isStartTag(xpp) && xpp.getName().equals(name);
  }

  /** Whether the current end tag's name equals {@code name}. */
  public static boolean isEndTagNamed(XmlPullParser xpp, String name) throws XmlPullParserException {
    return isEndTag(xpp) && xpp.getName().equals(name);
  }

  public static boolean isPsshTag(XmlPullParser xpp) throws XmlPullParserException {
    return isStartTag(xpp) && stripPrefix(xpp.getName()).equals("pssh");
  }

  /**
   * Matches default_KID under any prefix and returns the first hit, or null. Off a start tag the
   * attribute count is -1, so this also returns null.
   */
  public static String getDefaultKid(XmlPullParser xpp) {
    int attributeCount = xpp.getAttributeCount();
    for (int i = 0; i < attributeCount; i++) {
      String attrib = stripPrefix(xpp.getAttributeName(i));
      if ("default_KID".equals(attrib)) {
        return xpp.getAttributeValue(i);
      }
    }
    return null;
  }

  public static boolean isStartTag(XmlPullParser parser) throws XmlPullParserException {
    return parser.getEventType() == XmlPullParser.START_TAG;
  }

  public static boolean isEndTag(XmlPullParser parser) throws XmlPullParserException {
    return parser.getEventType() == XmlPullParser.END_TAG;
  }

  /**
   * Casts {@code appendable} to a {@code Writer}.
   */
  public static Writer asWriter(Appendable appendable) {
    // Throws ClassCastException when the argument is not a Writer.
    return (Writer) appendable;
  }

}

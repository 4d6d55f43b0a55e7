/*
 * Supplies auth and CDN credentials from one encoded configuration map, which each getter decodes
 * again through the given ConfigDecoder. Auth values come from the "tv" or "mobile" section,
 * chosen by whether the app runs on a TV device. CDN values come from the "cdn" section and depend
 * on neither device type nor host.
 */
package app.tmo.client

import android.content.Context
import com.symerex.client.connect.core.AppManager
import com.valsaro.TVision.R
import core.common.HostProvider
import util.codec.ConfigDecoder

/**
 * If a section is missing or is not a map, the cast throws, so a malformed config fails when first
 * used instead of yielding null.
 */
private fun platformConfig(obfuCoder: ConfigDecoder) =
    decodeConfigMap(obfuCoder).let { json -> if (AppManager.isTVDevice()) json["tv"] as Map<*, *> else json["mobile"] as Map<*, *> }

private fun cdnConfig(obfuCoder: ConfigDecoder) = decodeConfigMap(obfuCoder)["cdn"] as Map<*, *>

/**
 * Decodes on every call with no caching, so each getter pays the full decode cost.
 */
private fun decodeConfigMap(obfuCoder: ConfigDecoder) =
    obfuCoder.decodeAndDeobfuscateToMap("5J+4mofkk/dRP9r4XGZULzweocif+3NROgDM7nkUVzi/3de++NruwnxexLcbfnkaaRssSa7aHz2OtOjKGldAcJDyFXwHU3dHl/xkV/aYvJ68wfjUm7kTZ0o8OxnU7pXugKJpBcmmUjXas8Wr57jTuhRw/d9Jc9v5qf277aLhHnHsgiBOl/ICYSRQBWCsyDR1i/syQmBCZUkOLMe19ZCV84n7BmPvnAVtGUbthEElHT+yiMTmAlav+XIgzah4FQhn55PQtbLzyr9aLkYuHT98UDcVWyj0keSH+Irav++bMhBjWdj6qPhkIWdTUD7siDdwqO9vCxZTzaUUI/CzkuURZDBl5ohTZLr9i/jmkqruhMajl8CMYxSD98v/cR5EN6b/C0dZLUQ+jecTfK7pYy1gUyFsXyg5C/C+TnfQp1wk+7CB0euzo+JhGGdFkO2JpejKehf7lKrIWDGtwSVAMxGVr3EKRGZiDh9wO1yrws6gbTJLIrvfja/t1yUHk8fht3w9mOggUNX3IAyCoPuJPVgtS5jqk/am1XsT5rnXvrPXa0k2DI+tdSF0IvGwzr61xc7sWnYUNhtofBm72N+tYgcabjcV7tQsDvKjaV+4231LO3OSqqzWO2wDZ28KzpjJoyEYu4/AoTVbSAzwqrPjt/Wtyr/NGWtMdP+uh/d+M+WDqe1aEb3QQTmc5Cph4qYESGIjNltHDTdWtIM6ShdF+otSC2sB3erBhDxPYAeigCRZsM0=")

/**
 * Reads the same per-platform section as the refresh id and the secret.
 */
internal fun getTmoAuthLoginId(obfuCoder: ConfigDecoder): String =
    platformConfig(obfuCoder)["login_id"] as String

internal fun getTmoAuthRefreshId(obfuCoder: ConfigDecoder): String =
    platformConfig(obfuCoder)["refresh_id"] as String

/**
 * Only an exact match between the global host and the default host string resource reads the
 * secret from the config.
 */
internal fun getTmoAuthSecret(context: Context, obfuCoder: ConfigDecoder) =
    if (HostProvider.host == context.getString(R.string.default_config_host)) {
        platformConfig(obfuCoder)["secret"] as String
    } else {
        // any other config host gets a fixed secret per device type
        if (AppManager.isTVDevice()) "TVRemoteAuthSecret" else "TVAppSecret"
    }

/**
 * Like the CDN secret, a missing or non-string value makes the cast throw.
 */
internal fun getTmoCdnId(obfuCoder: ConfigDecoder): String =
    cdnConfig(obfuCoder)["id"] as String

internal fun getTmoCdnSecret(obfuCoder: ConfigDecoder): String =
    cdnConfig(obfuCoder)["secret"] as String

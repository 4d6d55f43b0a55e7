/*
 * Reads the installed package's name, version name and version code from the package manager into
 * one value; a missing version name becomes an empty string, and the version code is always read
 * as a long.
 */
package app.info

import android.content.Context
import android.content.pm.PackageInfo
import androidx.core.content.pm.PackageInfoCompat

/** The installed app's package and version. */
data class AppInfo(val packageName: String, val versionName: String, val versionCode: Long) {

    companion object {
        @JvmStatic
        fun from(context: Context): AppInfo {
            val packageInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            return AppInfo(context.packageName, packageInfo.versionName ?: "", PackageInfoCompat.getLongVersionCode(packageInfo))
        }
    }
}

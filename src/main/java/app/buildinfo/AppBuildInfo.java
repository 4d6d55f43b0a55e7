/*
 * Holds fixed release build values for the app library: package name, debug flag off, build type,
 * version name and version code.
 */
package app.buildinfo;

public final class AppBuildInfo {
  public static final String LIBRARY_PACKAGE_NAME = "com.example.asdkfat";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "10.0.12.13";
  public static final int VERSION_CODE = 1;
}

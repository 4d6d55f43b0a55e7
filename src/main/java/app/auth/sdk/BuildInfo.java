/*
 * Fixed build metadata for the library: package name, a release build type with debug off, and a
 * version code and name.
 */
package app.auth.sdk;

public final class BuildInfo {
  public static final String LIBRARY_PACKAGE_NAME = "com.valsaro.ras";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.6.12";
}

/*
 * Holds fixed release build values for the bas SDK library, kept apart from the app's values in
 * app.buildinfo.AppBuildInfo.
 */
package bas.api;

public final class BasSdkBuildInfo {
  public static final String LIBRARY_PACKAGE_NAME = "com.example.bassdk";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.6.12";
  public static final int VERSION_CODE = 1;
}

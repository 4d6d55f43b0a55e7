/*
 * Release-build constants with DEBUG off; as compile-time constants, their values are inlined into
 * any code compiled against them.
 */
package analytics.sdk;

/**
 * Build constants of the analytics library.
 */
public final class SdkBuildConfig {
  public SdkBuildConfig() {}

  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.example.analyticssdk";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.0.13.1";
  public static final int VERSION_CODE = 34;
}

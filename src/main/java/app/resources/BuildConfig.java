package app.resources;

public final class BuildConfig {

  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.valsaro.nalactivitysdk";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.6.13";
  public static final int VERSION_CODE = 1;
}

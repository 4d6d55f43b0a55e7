package actions;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.valsaro.actions";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.6.12";
  public static final int VERSION_CODE = 1;
}

package sdkconfig;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.valsaro.pr.connectionsdk";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 11905;
  public static final String VERSION_NAME = "1.19.5";
}

/*
 * Build constants for this library; static final primitives and strings are inlined into calling
 * code at compile time.
 */
package app.signup.api;

public final class BuildInfo {
    public static final String LIBRARY_PACKAGE_NAME="com.valsaro.signupsdk";
    public static final String BUILD_TYPE="release";
    public static final boolean DEBUG=false;
    public static final int VERSION_CODE=1;
    public static final String VERSION_NAME="1.0.6.12";
}

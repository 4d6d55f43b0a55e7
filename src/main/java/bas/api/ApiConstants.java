/*
 * Groups string keys for the authentication, registration, deregistration and registration-list
 * calls, plus the HTTP method name POST.
 */
package bas.api;

public class ApiConstants {

  public static final String API_AUTH_INIT = "API_AUTH_INIT";
  public static final String API_AUTH_FINISH = "API_AUTH_FINISH";
  public static final String API_AUTH_CODE_FINISH = "API_AUTH_CODE_FINISH";
  public static final String API_REG_INIT = "API_REG_INIT";
  public static final String API_REG_FINISH = "API_REG_FINISH";
  /**
   * The value reads API_REG_CODE_FINISH, in a different word order from the constant name, so
   * match on the constant rather than a spelled-out name.
   */
  public static final String API_REG_FINISH_CODE = "API_REG_CODE_FINISH";
  public static final String API_REG_DELETE = "API_REG_DELETE";
  public static final String API_REG_LIST = "API_REG_LIST";
  /**
   * The value is API_AUTH_FINISH_VERIFY, which is not the constant's own name.
   */
  public static final String API_AUTH_VERIFY = "API_AUTH_FINISH_VERIFY";
  public static final String HTTP_METHOD = "POST";


}

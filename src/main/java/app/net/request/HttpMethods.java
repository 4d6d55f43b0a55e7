/*
 * Names the common HTTP request methods as uppercase strings for setting a request's method.
 */
package app.net.request;

/**
 * HTTP Methods
 */

public class HttpMethods
{
	public static String POST    = "POST";
    public static String GET     = "GET";
    public static String HEAD    = "HEAD";
    public static String PUT     = "PUT";
    public static String DELETE  = "DELETE";
    public static String OPTIONS = "OPTIONS";
}

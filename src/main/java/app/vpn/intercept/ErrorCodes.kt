/*
 * Declares the out-of-country error code as a constant private to this file.
 */
package app.vpn.intercept

private const val OUT_OF_COUNTRY_ERROR_CODE = "TMOCDN403"

/*
 * The tag is private to this file.
 */
package h.i.a.c.a.profile

private const val TAG: String = "ProfileViewModel"

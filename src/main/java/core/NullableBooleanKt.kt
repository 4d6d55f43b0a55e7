/*
 * Lets a nullable Boolean be used as a plain one, with null read as false.
 */
package core

fun Boolean?.orFalse(): Boolean = this ?: false

/*
 * Computes MainNavViewModel's simple class name once, visible only inside this file.
 */
package app.navigation

private val NavViewModelLogTag = MainNavViewModel::class.java.simpleName

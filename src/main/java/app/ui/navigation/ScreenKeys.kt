/*
 * Two string key constants, one for sign-in and one for search.
 */
package app.ui.navigation

const val SIGNIN: String = "signin"
const val SEARCH: String = "search"

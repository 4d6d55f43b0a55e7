/*
 * Whether a user is signed in, as LoginController.getLoginStatus reports.
 */
package com.symerex.client.connect.core.login

enum class LoginStatus {
    LoggedOut,
    LoggedIn
}

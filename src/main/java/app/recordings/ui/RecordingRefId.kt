/*
 * Declares a shared key constant whose value equals REF_ID_KEY's.
 */
package app.recordings.ui

const val REF_ID = "mRefId"

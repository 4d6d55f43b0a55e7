/*
 * Declares a key constant whose value is the same as REF_ID.
 */
package app.recordings.ui

const val REF_ID_KEY = "mRefId"

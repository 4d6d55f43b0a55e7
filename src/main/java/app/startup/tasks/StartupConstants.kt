/*
 * Declares SEQ_TAG, a public top-level compile-time string constant in this package.
 */
package app.startup.tasks

const val SEQ_TAG = "Startup Sequence"

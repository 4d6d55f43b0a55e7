/*
 * Declares a single compile-time string constant, TAG, shared across this package.
 */
package h.i.a.c.a.datasource

const val TAG = "DataSourceFilter"

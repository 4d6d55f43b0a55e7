/*
 * Adapts a Kotlin lambda to a click listener and discards the lambda's result.
 */
package app.recordings.ui

import android.view.View

class FunctionClickListener(private val callback:(View?) -> Any) : View.OnClickListener{

    override fun onClick(view: View?) {
        callback(view)
    }
}

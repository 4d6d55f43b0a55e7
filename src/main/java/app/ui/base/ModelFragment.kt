package app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.tmo.client.ScreenNameProvider

/**
 * A fragment whose screen is made and filled by its model; the model is made with each view and
 * released with it.
 */
abstract class ModelFragment<M : ModelFragment.Model> : ScreenNameProvider() {

    interface Model {
        fun createView(inflater: LayoutInflater, container: ViewGroup?): View

        fun release()
    }

    protected var model: M? = null
        private set

    abstract fun createModel(): M

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createModel().also { model = it }.createView(inflater, container)

    override fun onDestroyView() {
        model?.release()
        model = null
        super.onDestroyView()
    }
}

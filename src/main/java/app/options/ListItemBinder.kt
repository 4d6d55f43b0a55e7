package app.options

import android.content.Context
import core.recordings.ItemViewHolder

/** Binds an options list row's metadata to the row's views; the list sets the context first. */
abstract class ListItemBinder {
    lateinit var context: Context

    abstract fun bind(vh: ItemViewHolder, metadata: OptionsItemMetadata)
}

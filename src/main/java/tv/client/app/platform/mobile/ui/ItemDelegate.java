package tv.client.app.platform.mobile.ui;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import tv.client.app.platform.core.modules.LoggingDecorator;

/** Makes and binds the view of one kind of item in a module's list. */
public abstract class ItemDelegate<T, VH extends RecyclerView.ViewHolder> {

    public abstract VH createViewHolder(ViewGroup parent);

    public abstract void bind(T data, VH itemVH, Activity activity, LoggingDecorator loggingDecorator);

    /** The resource id of the number of columns the item takes in a grid. */
    public int getSpanCountResourceInt() {
        return 0;
    }
}

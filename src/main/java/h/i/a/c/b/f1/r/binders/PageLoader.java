package h.i.a.c.b.f1.r.binders;

import android.app.Activity;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.AppLogs;
import h.i.a.c.b.f1.r.BindableHolder;
import tv.client.app.platform.core.modules.LoggingDecorator;

/**
 * The base of the item binders.
 */
public abstract class PageLoader<T extends RecyclerView.ViewHolder & BindableHolder> {
    private static final String TAG = "PageLoader";

    public abstract void bind(ContentData data, T view, Activity activity, LoggingDecorator loggingDecorator);

    public void bindImage(ContentData data, ImageView imageView) {
    }

    /** Tags the item's view with its id. */
    public void bindBase(ContentData data, T view, Activity activity, LoggingDecorator loggingDecorator) {
        view.itemView.setTag(data.getId());
    }

    /** Logs that the item was shown. */
    public void trackView(ContentData data) {
        if (data != null) {
            AppLogs.getLog().d(TAG, "item shown: " + data.getRefType() + " " + data.getId());
        }
    }
}

/*
 * Binds content items into recycler view holders. Each subclass's bind calls bindBase, which tags
 * the row with the item id and gives its details view a click that opens the details page for the
 * item's type, and trackView, which writes a debug line. bindImage does nothing here, so only a
 * subclass that overrides it loads an image through it.
 */
package h.i.a.c.b.f1.r.binders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.AppLogs;
import com.symerex.client.connect.core.navigation.NavigationPages;
import com.symerex.client.connect.core.navigation.Navigator;
import h.i.a.c.b.f1.r.BindableHolder;
import tv.client.app.platform.core.modules.LoggingDecorator;

/**
 * The base of the item binders: binds an item's view; a movie's, a series' or an episode's opens its details page.
 */
public abstract class PageLoader<T extends RecyclerView.ViewHolder & BindableHolder> {
    private static final String TAG = "PageLoader";

    public abstract void bind(ContentData data, T view, Activity activity, LoggingDecorator loggingDecorator);

    public void bindImage(ContentData data, ImageView imageView) {
    }

    /** Tags the item's view with its id; an item's details view opens its details page. */
    public void bindBase(ContentData data, T view, Activity activity, LoggingDecorator loggingDecorator) {
        // data must not be null here, unlike in trackView, which checks for null before using it.
        view.itemView.setTag(data.getId());
        View target = view.getDetailsNavigationView();
        // VOD items open the movie details page with extras refid, reftype and sharedid; with a
        // null activity or a null details view, no listener is set or cleared.
        if (target != null && activity != null && data.getType() == ContentData.Type.VOD) {
            target.setOnClickListener(v -> Navigator.goTo(activity, NavigationPages.INSTANCE.getMovieDetails(), null, -1,
                    new Intent().putExtra("refid", data.getId()).putExtra("reftype", data.getRefType())
                            .putExtra("sharedid", data.getSharedId())));
        } else if (target != null && activity != null
                && (data.getType() == ContentData.Type.SERIES || data.getType() == ContentData.Type.PROGRAM)) {
            // Series and program items open the series and episode page; its extras use
            // underscored keys and carry no shared id.
            target.setOnClickListener(v -> Navigator.goTo(activity, NavigationPages.INSTANCE.getSeriesEpisodeDetails(), null, -1,
                    new Intent().putExtra("ref_id", data.getId()).putExtra("ref_type", data.getRefType())));
        } else if (target != null) {
            // Any other type clears the listener, because a recycled holder may still carry the
            // click of an item bound to it earlier.
            target.setOnClickListener(null);
        }
    }

    /** Logs that the item was shown. */
    public void trackView(ContentData data) {
        if (data != null) {
            AppLogs.getLog().d(TAG, "item shown: " + data.getRefType() + " " + data.getId());
        }
    }
}

/*
 * Feeds a RecyclerView from a list of ContentData, where the delegate from the presenter selector
 * both creates each row's holder and binds the item at that position. The activity and the logging
 * decorator are handed to every bind. The selector must be set before the RecyclerView creates or
 * binds any row. The logging decorator may be left unset, and then null is passed on.
 */
package tv.client.app.platform.mobile.ui;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import com.symerex.client.connect.core.datasources.ContentData;
import tv.client.app.platform.core.modules.LoggingDecorator;

/** A module's items, each made and bound by the delegate its presenter selector picks. */
public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ContentData> items;
    private final Activity activity;
    private PresenterSelector presenterSelector;
    private LoggingDecorator loggingDecorator;

    public ContentAdapter(List<ContentData> items, Activity activity) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing. A given
        // list is kept by reference.
        this.items = items == null ? Collections.<ContentData>emptyList() : items;
        this.activity = activity;
    }

    public PresenterSelector getPresenterSelector() {
        return presenterSelector;
    }

    public void setPresenterSelector(PresenterSelector presenterSelector) {
        this.presenterSelector = presenterSelector;
    }

    public void setLoggingDecorator(LoggingDecorator loggingDecorator) {
        this.loggingDecorator = loggingDecorator;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // No item is known when a holder is made, so the selector is asked with null and viewType
        // is ignored. Every row therefore shares one view type. This works because the shown
        // selector returns the same delegate for any item, so the holder matches what bind
        // expects.
        return presenterSelector.getPresenter(null).createViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ContentData item = items.get(position);
        // This unchecked cast holds only while the delegate picked for an item accepts ContentData
        // and the holder made above.
        ItemDelegate<ContentData, RecyclerView.ViewHolder> delegate =
                (ItemDelegate<ContentData, RecyclerView.ViewHolder>) presenterSelector.getPresenter(item);
        delegate.bind(item, holder, activity, loggingDecorator);
    }
}

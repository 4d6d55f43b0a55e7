/*
 * Wraps a module's or item's root view for the RecyclerView and answers the BindableHolder and
 * MetadataHolder view lookups.
 */
package tv.client.app.platform.mobile.ui.modules.presenters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import h.i.a.c.b.f1.r.BindableHolder;
import h.i.a.c.b.f1.r.binders.MetadataBinder;

/** The holder of a module's or an item's view; subclasses name the views their layout has. */
public class BaseModuleViewHolder extends RecyclerView.ViewHolder implements BindableHolder, MetadataBinder.MetadataHolder {

    public BaseModuleViewHolder(View view) {
        super(view);
    }

    /**
     * Each of the four view getters returns null here, so a subclass whose layout has such a view
     * must override the matching getter.
     */
    @Override
    public View getDetailsNavigationView() {
        return null;
    }

    @Override
    public ImageView getImageView() {
        return null;
    }

    @Override
    public TextView getPlaceHolderInfoTxt() {
        return null;
    }

    @Override
    public TextView getMetadataTextView() {
        return null;
    }
}

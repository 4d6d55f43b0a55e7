/*
 * Item delegate for full-bleed content tiles. createViewHolder inflates the full-bleed layout and
 * looks its views up once, and bind hands each item to the one binder this delegate holds. The
 * holder exposes wallpaper, title, description and badges through getters, and names the wallpaper
 * as the view whose click opens the details page.
 */
package module.logogrid;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.presenters.BadgeView;
import com.valsaro.TVision.R;
import h.i.a.c.b.f1.r.binders.FullBleedMobileItemBinder;
import tv.client.app.platform.core.modules.LoggingDecorator;
import tv.client.app.platform.mobile.ui.ItemDelegate;
import tv.client.app.platform.mobile.ui.modules.presenters.BaseModuleViewHolder;

/** A full-bleed item: a tile as wide as the screen, its wallpaper under its info and badges. */
public class InfoItem extends ItemDelegate<ContentData, InfoItem.InfoViewHolder> {
    /**
     * Created once with the delegate and reused for every item it binds.
     */
    private final FullBleedMobileItemBinder binder = new FullBleedMobileItemBinder();

    @Override
    public InfoViewHolder createViewHolder(ViewGroup parent) {
        // attachToRoot is false because the recycler view adds the row itself.
        return new InfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.module_full_bleed_item, parent, false));
    }

    @Override
    public void bind(ContentData data, InfoViewHolder itemVH, Activity activity, LoggingDecorator loggingDecorator) {
        binder.bind(data, itemVH, activity, loggingDecorator);
    }

    /** The views of a full-bleed item: wallpaper, badges, title and description. */
    public static class InfoViewHolder extends BaseModuleViewHolder {
        private final ImageView wallpaper;
        private final TextView title;
        private final TextView description;
        private final BadgeView badges;

        public InfoViewHolder(View view) {
            super(view);
            // The views are looked up once per holder, not on each bind; an id missing from the
            // layout leaves its field null.
            wallpaper = view.findViewById(R.id.full_bleed_wallpaper);
            title = view.findViewById(R.id.full_bleed_title);
            description = view.findViewById(R.id.full_bleed_description);
            badges = view.findViewById(R.id.full_bleed_badges);
        }

        public BadgeView getBadgeView() {
            return badges;
        }

        public TextView getPrimaryTextView() {
            return title;
        }

        public TextView getSecondaryTextView() {
            return description;
        }

        public ImageView getWallPaperImageView() {
            return wallpaper;
        }

        /** The wallpaper opens the item's details. */
        @Override
        public View getDetailsNavigationView() {
            // Returning the wallpaper makes PageLoader.bindBase put the details click on the same
            // image view that getWallPaperImageView returns.
            return wallpaper;
        }

    }
}

/*
 * A logo item binds in three steps, of which a subclass supplies only the first: its loadLogo
 * fills the image, then PageLoader's base binding runs, then the view is logged as shown.
 */
package h.i.a.c.b.f1.r.binders;

import android.app.Activity;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.datasources.ContentData;
import h.i.a.c.b.f1.r.BindableHolder;
import tv.client.app.platform.core.modules.LoggingDecorator;

/** Binds an item shown by its logo. */
public abstract class ImageBinder<T extends RecyclerView.ViewHolder & BindableHolder> extends PageLoader<T> {

    public abstract void loadLogo(ContentData data, ImageView imageView);

    @Override
    public void bind(ContentData data, T view, Activity activity, LoggingDecorator loggingDecorator) {
        ImageView imageView = view.getImageView();
        // A holder whose layout lacks an image view returns null, so the logo is skipped but the
        // base binding and logging still run.
        if (imageView != null) {
            loadLogo(data, imageView);
        }
        bindBase(data, view, activity, loggingDecorator);
        trackView(data);
    }
}

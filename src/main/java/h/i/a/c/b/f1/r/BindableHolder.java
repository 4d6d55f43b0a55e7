package h.i.a.c.b.f1.r;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** The views an item binder fills; a holder returns null for those its layout lacks. */
public interface BindableHolder {
    View getDetailsNavigationView();

    ImageView getImageView();

    TextView getPlaceHolderInfoTxt();
}

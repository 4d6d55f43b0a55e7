package app.pellafen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.symerex.client.connect.core.ui.LocalizedButton;
import com.symerex.client.connect.core.ui.LocalizedTextView;
import com.valsaro.TVision.R;

import f.b.g0;
import f.b.h0;
import f.n.k_2;

/**
 * Holds typed references to the views of out_of_country_vpn_alert. Each reference is final and is
 * set only in the constructor.
 */
public abstract class OutOfCountryPellaFenBinding extends ViewDataBinding {
  @g0
  public final LocalizedTextView alertInvalidLocationMessage;

  @g0
  public final LocalizedTextView alertInvalidLocationTitle;

  @g0
  public final ImageView marker;

  @g0
  public final LocalizedButton retryButton;

  @g0
  public final ImageView tvisionLogo;

  public OutOfCountryPellaFenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LocalizedTextView alertInvalidLocationMessage, LocalizedTextView alertInvalidLocationTitle,
      ImageView marker, LocalizedButton retryButton, ImageView tvisionLogo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alertInvalidLocationMessage = alertInvalidLocationMessage;
    this.alertInvalidLocationTitle = alertInvalidLocationTitle;
    this.marker = marker;
    this.retryButton = retryButton;
    this.tvisionLogo = tvisionLogo;
  }

  @g0
  public static OutOfCountryPellaFenBinding inflate(@g0 LayoutInflater inflater) {
    // Delegates to the overload that takes a component, which inflates with no parent.
    return inflate(inflater, k_2.getDefaultComponent());
  }

  @Deprecated
  @g0
  public static OutOfCountryPellaFenBinding inflate(@g0 LayoutInflater inflater,
      @h0 Object component) {
    // root is null and attachToRoot is false, so the inflated view is not added to any parent.
    return ViewDataBinding.inflateInternal(inflater, R.layout.out_of_country_vpn_alert, null, false, component);
  }

  @g0
  public static OutOfCountryPellaFenBinding inflate(@g0 LayoutInflater inflater,
      @h0 ViewGroup root, boolean attachToRoot) {
    // Delegates to the overload that takes a component. Pass attachToRoot true to have the
    // inflated view added to root.
    return inflate(inflater, root, attachToRoot, k_2.getDefaultComponent());
  }

  @Deprecated
  @g0
  public static OutOfCountryPellaFenBinding inflate(@g0 LayoutInflater inflater,
      @h0 ViewGroup root, boolean attachToRoot, @h0 Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.out_of_country_vpn_alert, root, attachToRoot, component);
  }

  public static OutOfCountryPellaFenBinding bind(@g0 View view) {
    // view must be the root of an out_of_country_vpn_alert layout.
    return bind(view, k_2.getDefaultComponent());
  }

  @Deprecated
  public static OutOfCountryPellaFenBinding bind(@g0 View view, @h0 Object component) {
    return ViewDataBinding.bind(component, view, R.layout.out_of_country_vpn_alert);
  }
}

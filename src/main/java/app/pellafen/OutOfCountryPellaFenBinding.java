/*
 * Declares the data binding type for the out_of_country_vpn_alert layout and exposes five of its
 * views as final fields. Its static inflate and bind methods get an instance for that layout
 * through ViewDataBinding, either by inflating it or from a view that is already inflated.
 */
package app.pellafen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.symerex.client.connect.core.ui.LocalizedButton;
import com.symerex.client.connect.core.ui.LocalizedTextView;
import com.valsaro.TVision.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

public abstract class OutOfCountryPellaFenBinding extends ViewDataBinding {
  @NonNull
  public final LocalizedTextView alertInvalidLocationMessage;

  @NonNull
  public final LocalizedTextView alertInvalidLocationTitle;

  @NonNull
  public final ImageView marker;

  @NonNull
  public final LocalizedButton retryButton;

  @NonNull
  public final ImageView tvisionLogo;

  /**
   * The five views are stored exactly as the caller passes them; the three leading arguments go to
   * ViewDataBinding unchanged.
   */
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

  @NonNull
  public static OutOfCountryPellaFenBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses DataBindingUtil's default component; the result has no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static OutOfCountryPellaFenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and not attached, so the caller must add the root view somewhere
    // itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.out_of_country_vpn_alert, null, false, component);
  }

  @NonNull
  public static OutOfCountryPellaFenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static OutOfCountryPellaFenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.out_of_country_vpn_alert, root, attachToRoot, component);
  }

  public static OutOfCountryPellaFenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OutOfCountryPellaFenBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding found for the view to this type, so the view is expected to be the root of
    // this layout.
    return (OutOfCountryPellaFenBinding) ViewDataBinding.bind(component, view, R.layout.out_of_country_vpn_alert);
  }
}

/*
 * Gives typed access to the views of the activity_push_pin layout and to a bindable PinViewModel.
 * Every inflate and bind overload ends in a ViewDataBinding call with that layout id, which
 * locates the eleven views handed to the constructor. Only the view model setter is left to
 * subclasses, and it is the path by which model changes reach the views.
 */
package push.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.valsaro.pushhandlersdk.view.PinEditText;

import app.resource.ResourceIds;
import app.bio.push.PinViewModel;

public abstract class ActivityPushPinBinding extends ViewDataBinding {
  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final ImageView pinCancelIcon;

  @NonNull
  public final TextView pinDescriptionText;

  @NonNull
  public final TextInputLayout pinLayout;

  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView textPinInfo;

  @NonNull
  public final TextView textPinInfoTitle;

  @NonNull
  public final ImageView tmoImage;

  @NonNull
  public final ImageView userIcon;

  @NonNull
  public final PinEditText userPin;

  @NonNull
  public final Button verifyPinBtn;

  /**
   * Holds whatever setViewModel last stored; writing this public field directly bypasses the dirty
   * flag and rebind in the setter.
   */
  @Bindable
  public PinViewModel viewModel;

  /**
   * The views arrive already resolved from the inflated layout; _localFieldCount sizes the base
   * class's table of observable slots.
   */
  public ActivityPushPinBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button cancelBtn, ImageView pinCancelIcon, TextView pinDescriptionText,
      TextInputLayout pinLayout, RelativeLayout rootView, TextView textPinInfo,
      TextView textPinInfoTitle, ImageView tmoImage, ImageView userIcon, PinEditText userPin,
      Button verifyPinBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelBtn = cancelBtn;
    this.pinCancelIcon = pinCancelIcon;
    this.pinDescriptionText = pinDescriptionText;
    this.pinLayout = pinLayout;
    this.rootView = rootView;
    this.textPinInfo = textPinInfo;
    this.textPinInfoTitle = textPinInfoTitle;
    this.tmoImage = tmoImage;
    this.userIcon = userIcon;
    this.userPin = userPin;
    this.verifyPinBtn = verifyPinBtn;
  }

  public abstract void setViewModel(@Nullable PinViewModel viewModel);

  @Nullable
  public PinViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static ActivityPushPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Picks up DataBindingUtil's default component; root and attachToRoot are passed on to layout
    // inflation unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPushPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Marked deprecated; the overloads without a component argument fill it in from the default
    // instead.
    return ViewDataBinding.inflateInternal(inflater, ResourceIds.LayoutIds.activity_push_pin, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPushPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPushPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false, so the returned root view is not attached to any view group.
    return ViewDataBinding.inflateInternal(inflater, ResourceIds.LayoutIds.activity_push_pin, null, false, component);
  }

  public static ActivityPushPinBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPushPinBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of an activity_push_pin layout.
    return (ActivityPushPinBinding) ViewDataBinding.bind(component, view, ResourceIds.LayoutIds.activity_push_pin);
  }
}

/*
 * Declares the abstract binding for the activation_code layout: it holds final references to
 * fourteen views and the ActivationCodeViewModel variable, while a generated subclass supplies
 * setViewmodel and the update logic. Every static factory ends in ViewDataBinding.inflateInternal
 * or ViewDataBinding.bind with R.layout.activity_activation_code. The overloads without a
 * component pass DataBindingUtil.getDefaultComponent(). Values reach the views only after a view
 * model is set on the subclass.
 */
package com.valsaro.tvisionsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valsaro.tvisionsdk.R;
import com.valsaro.tvisionsdk.activationcode.view.ActivationCodeViewModel;

public abstract class ActivityActivationCodeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivStep1;

  @NonNull
  public final ImageView ivStep2;

  @NonNull
  public final ImageView ivTvisionHeaderImage;

  @NonNull
  public final LinearLayout layoutActivationCode;

  @NonNull
  public final RelativeLayout layoutRoot;

  @NonNull
  public final ProgressBar progressBarCyclic;

  @NonNull
  public final TextView tvFooterText;

  @NonNull
  public final TextView tvHeaderText;

  @NonNull
  public final TextView tvStep1;

  @NonNull
  public final TextView tvStep1Footer;

  @NonNull
  public final TextView tvStep2;

  @NonNull
  public final TextView tvStep2Footer;

  @NonNull
  public final TextView tvStep3;

  @NonNull
  public final TextView tvStep3Footer;

  @Bindable
  public ActivationCodeViewModel mViewmodel;

  /**
   * _localFieldCount sizes the base class's table of observed fields; the subclass passes 4, one
   * slot for each LiveData it watches.
   */
  public ActivityActivationCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivStep1, ImageView ivStep2, ImageView ivTvisionHeaderImage,
      LinearLayout layoutActivationCode, RelativeLayout layoutRoot,
      ProgressBar progressBarCyclic, TextView tvFooterText, TextView tvHeaderText, TextView tvStep1,
      TextView tvStep1Footer, TextView tvStep2, TextView tvStep2Footer, TextView tvStep3,
      TextView tvStep3Footer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivStep1 = ivStep1;
    this.ivStep2 = ivStep2;
    this.ivTvisionHeaderImage = ivTvisionHeaderImage;
    this.layoutActivationCode = layoutActivationCode;
    this.layoutRoot = layoutRoot;
    this.progressBarCyclic = progressBarCyclic;
    this.tvFooterText = tvFooterText;
    this.tvHeaderText = tvHeaderText;
    this.tvStep1 = tvStep1;
    this.tvStep1Footer = tvStep1Footer;
    this.tvStep2 = tvStep2;
    this.tvStep2Footer = tvStep2Footer;
    this.tvStep3 = tvStep3;
    this.tvStep3Footer = tvStep3Footer;
  }

  @Nullable
  public ActivationCodeViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * The implementation stores the model, marks it dirty and requests a rebind, so the views
   * refresh on the next binding pass rather than at once.
   */
  public abstract void setViewmodel(@Nullable ActivationCodeViewModel viewmodel);

  @NonNull
  public static ActivityActivationCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityActivationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and attachToRoot false, so the view comes back detached and no parent
    // layout params are applied.
    return (ActivityActivationCodeBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.activity_activation_code, null, false, component);
  }

  @NonNull
  public static ActivityActivationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityActivationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout params.
    return (ActivityActivationCodeBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.activity_activation_code, root, attachToRoot, component);
  }

  public static ActivityActivationCodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityActivationCodeBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an already inflated activity_activation_code layout, because
    // the layout id tells the binder which binding class to build.
    return (ActivityActivationCodeBinding) ViewDataBinding.bind(component, view, R.layout.activity_activation_code);
  }
}

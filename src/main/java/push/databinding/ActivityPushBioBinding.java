/*
 * Gives typed access to the views of the activity_push_bio layout and to a bindable
 * BioPushViewModel. Every static inflate and bind overload ends in a ViewDataBinding call with
 * that layout id, which builds the concrete binding and hands it the eight views passed to the
 * constructor. Subclasses supply setBioViewModel, the path by which a new model reaches the views,
 * while getBioViewModel only returns the stored value.
 */
package push.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resource.ResourceIds;
import app.bio.push.BioPushViewModel;

public abstract class ActivityPushBioBinding extends ViewDataBinding {
  @NonNull
  public final ImageView LogoTmob;

  @NonNull
  public final ImageView avatarLogo;

  @NonNull
  public final ProgressBar loginProgress;

  @NonNull
  public final RelativeLayout logo;

  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView successIcon;

  @NonNull
  public final TextView textPinInfo;

  @NonNull
  public final TextView textPinInfoTitle;

  /**
   * Read back by getBioViewModel and written by the subclass setter; assigning this public field
   * directly skips the dirty flag and rebind that the setter triggers.
   */
  @Bindable
  public BioPushViewModel bioViewModel;

  /**
   * Receives views already located in the inflated layout; _localFieldCount tells the base class
   * how many observable slots the subclass will register.
   */
  public ActivityPushBioBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView LogoTmob, ImageView avatarLogo, ProgressBar loginProgress, RelativeLayout logo,
      RelativeLayout rootView, ImageView successIcon, TextView textPinInfo,
      TextView textPinInfoTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.LogoTmob = LogoTmob;
    this.avatarLogo = avatarLogo;
    this.loginProgress = loginProgress;
    this.logo = logo;
    this.rootView = rootView;
    this.successIcon = successIcon;
    this.textPinInfo = textPinInfo;
    this.textPinInfoTitle = textPinInfoTitle;
  }

  public abstract void setBioViewModel(@Nullable BioPushViewModel bioViewModel);

  @Nullable
  public BioPushViewModel getBioViewModel() {
    return bioViewModel;
  }

  @NonNull
  public static ActivityPushBioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills the component from DataBindingUtil's default; root and attachToRoot go to layout
    // inflation unchanged, so the returned root is attached only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPushBioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, ResourceIds.LayoutIds.activity_push_bio, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPushBioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPushBioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the returned root view is not attached to
    // any view group.
    return ViewDataBinding.inflateInternal(inflater, ResourceIds.LayoutIds.activity_push_bio, null, false, component);
  }

  public static ActivityPushBioBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPushBioBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of an activity_push_bio layout.
    return (ActivityPushBioBinding) ViewDataBinding.bind(component, view, ResourceIds.LayoutIds.activity_push_bio);
  }
}

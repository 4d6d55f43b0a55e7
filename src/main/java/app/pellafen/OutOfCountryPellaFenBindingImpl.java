/*
 * Implements the alert binding with no variables and no observed fields, so binding only finds the
 * views and clears a dirty flag. The constructor maps the layout's views into a six-slot array,
 * passes five of them to the parent's fields and marks the binding dirty; executeBindings then
 * resets the flag.
 */
package app.pellafen;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.symerex.client.connect.core.ui.LocalizedButton;
import com.symerex.client.connect.core.ui.LocalizedTextView;
import com.valsaro.TVision.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class OutOfCountryPellaFenBindingImpl extends OutOfCountryPellaFenBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Maps each view id to its slot in the bindings array; the root takes slot 0, so the ids use
    // slots 1 to 5.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tvision_logo, 1);
    sViewsWithIds.put(R.id.alert_invalid_location_title, 2);
    sViewsWithIds.put(R.id.alert_invalid_location_message, 3);
    sViewsWithIds.put(R.id.marker, 4);
    sViewsWithIds.put(R.id.retry_button, 5);
  }

  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  private long mDirtyFlags = -1L;

  public OutOfCountryPellaFenBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private OutOfCountryPellaFenBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots are passed in the parent's parameter order: 3 becomes the message, 2 the title, 4 the
    // marker, 5 the button and 1 the logo.
    super(bindingComponent, root, 0, (LocalizedTextView) bindings[3],
        (LocalizedTextView) bindings[2], (ImageView) bindings[4], (LocalizedButton) bindings[5],
        (ImageView) bindings[1]);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x1 is the only flag ever set; hasPendingBindings reports true until executeBindings sets
      // mDirtyFlags back to 0.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Accepts every variable id and ignores the value.
    return true;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}

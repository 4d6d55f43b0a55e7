/*
 * Implements the activation-code binding: the constructor collects the layout's views into an
 * indexed array, and executeBindings copies four LiveData values from the view model into the
 * views. The long mDirtyFlags bit set records what changed. setViewmodel, invalidateAll and the
 * LiveData change callbacks set bits under the instance lock and request a rebind; executeBindings
 * takes and clears the bits, then updates only the views whose inputs are flagged. LiveData slots
 * 0 to 3 are progressBar, step2, step3 and header, and these numbers must match between
 * onFieldChange and updateLiveDataRegistration.
 */
package com.valsaro.tvisionsdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valsaro.tvisionsdk.BR;
import com.valsaro.tvisionsdk.R;

import androidx.lifecycle.MutableLiveData;

public class ActivityActivationCodeBindingImpl extends ActivityActivationCodeBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Lists views that have an id but no binding expression, keyed by id, with their index in the
   * bindings array; indexes 0 to 5 go to the root and to the views that carry binding tags.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.iv_tvision_header_image, 6);
    sViewsWithIds.put(R.id.tv_step1, 7);
    sViewsWithIds.put(R.id.iv_step1, 8);
    sViewsWithIds.put(R.id.tv_step1_footer, 9);
    sViewsWithIds.put(R.id.tv_step2, 10);
    sViewsWithIds.put(R.id.iv_step2, 11);
    sViewsWithIds.put(R.id.tv_step3, 12);
    sViewsWithIds.put(R.id.layout_activation_code, 13);
    sViewsWithIds.put(R.id.tv_footer_text, 14);
  }
  // views
  @NonNull
  public final ConstraintLayout rootConstraintLayout;

  public ActivityActivationCodeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the view tree and fills a 15-slot array, indexes 0 to 14, from the binding
    // tags and the id table above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  public ActivityActivationCodeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 4 is the number of observed LiveData slots; each array index becomes one view, for example
    // iv_step1 was mapped to 8, so bindings[8] becomes ivStep1.
    super(bindingComponent, root, 4
        , (android.widget.ImageView) bindings[8]
        , (android.widget.ImageView) bindings[11]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.LinearLayout) bindings[13]
        , (android.widget.RelativeLayout) bindings[1]
        , (android.widget.ProgressBar) bindings[5]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[4]
        );
    // Clears the binding tags that mapBindings relied on, so they do not stay on the views.
    this.layoutRoot.setTag(null);
    this.rootConstraintLayout = (ConstraintLayout) bindings[0];
    this.rootConstraintLayout.setTag(null);
    this.progressBarCyclic.setTag(null);
    this.tvHeaderText.setTag(null);
    this.tvStep2Footer.setTag(null);
    this.tvStep3Footer.setTag(null);
    // Stores this binding on the root view so it can later be found from that view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs, dropping other bits; 0x20 lies inside each section mask (0x31,
      // 0x32, 0x34 and 0x38), so the next pass refreshes every view.
      mDirtyFlags = 0x20L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only BR.viewmodel is accepted; any other id leaves state unchanged and returns false.
    if (BR.viewmodel == variableId) {
      setViewmodel((com.valsaro.tvisionsdk.activationcode.view.ActivationCodeViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewmodel(@Nullable com.valsaro.tvisionsdk.activationcode.view.ActivationCodeViewModel Viewmodel) {
    this.mViewmodel = Viewmodel;
    synchronized(this) {
      // 0x10 also lies in all four section masks, so a new view model makes the next pass re-read
      // and re-register every LiveData.
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(BR.viewmodel);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Case numbers are the slots passed to updateLiveDataRegistration, each mapped to its own
    // dirty bit, 0x1 through 0x8.
    switch (localFieldId) {
      case 0 :
        return onChangeViewmodelProgressBar((MutableLiveData<Integer>) object, fieldId);
      case 1 :
        return onChangeViewmodelStep2((MutableLiveData<String>) object, fieldId);
      case 2 :
        return onChangeViewmodelStep3((MutableLiveData<String>) object, fieldId);
      case 3 :
        return onChangeViewmodelHeader((MutableLiveData<String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewmodelProgressBar(MutableLiveData<Integer> Viewmodel, int fieldId) {
    // LiveData changes arrive as BR._all; returning true tells the base class to schedule a
    // rebind.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewmodelStep2(MutableLiveData<String> Viewmodel, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewmodelStep3(MutableLiveData<String> Viewmodel, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewmodelHeader(MutableLiveData<String> Viewmodel, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    // Takes and clears the flags under the lock, so a change that arrives during this pass sets
    // fresh bits for the next pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int viewmodelProgressBarGetValueViewVISIBLEViewGONEViewVISIBLE = 0;
    java.lang.String viewmodelStep2Value = null;
    com.valsaro.tvisionsdk.activationcode.view.ActivationCodeViewModel viewmodel = mViewmodel;
    androidx.lifecycle.LiveData<Integer> viewmodelProgressBar = null;
    int viewmodelProgressBarGetValue = 0;
    boolean viewmodelProgressBarGetValueViewVISIBLE = false;
    java.lang.String viewmodelHeaderValue = null;
    androidx.lifecycle.LiveData<java.lang.String> viewmodelStep2 = null;
    androidx.lifecycle.LiveData<java.lang.String> viewmodelStep3 = null;
    java.lang.String viewmodelStep3Value = null;
    androidx.lifecycle.LiveData<java.lang.String> viewmodelHeader = null;

    // 0x3f covers bits 0 to 5, every input that can require reading the view model.
    if ((dirtyFlags & 0x3fL) != 0) {
      // 0x31 is the progressBar bit 0x1 plus the view model bit 0x10 and the invalidate bit 0x20.
      if ((dirtyFlags & 0x31L) != 0) {
        if (viewmodel != null) {
          // read viewmodel.progressBar
          viewmodelProgressBar = viewmodel.getProgressBar();
        }
        // Observes the current LiveData in slot 0, replacing any earlier one, or stops observing
        // when it is null.
        updateLiveDataRegistration(0, viewmodelProgressBar);


        // read viewmodel.progressBar.getValue()
        viewmodelProgressBarGetValue = ViewDataBinding.safeUnbox(
            viewmodelProgressBar != null ? viewmodelProgressBar.getValue() : null);


        // read viewmodel.progressBar.getValue() == View.VISIBLE
        viewmodelProgressBarGetValueViewVISIBLE = viewmodelProgressBarGetValue == android.view.View.VISIBLE;
        // safeUnbox above turns a null view model, LiveData or value into 0, which equals
        // View.VISIBLE. With no value, the progress bar shows and layoutRoot hides; a value of
        // View.GONE (8) instead hides the bar and shows layoutRoot.
        if ((dirtyFlags & 0x31L) != 0) {
          if(viewmodelProgressBarGetValueViewVISIBLE) {
                  dirtyFlags |= 0x80L;
          }
          else {
                  dirtyFlags |= 0x40L;
          }
        }

        // read viewmodel.progressBar.getValue() == View.VISIBLE ? View.GONE : View.VISIBLE
        viewmodelProgressBarGetValueViewVISIBLEViewGONEViewVISIBLE = viewmodelProgressBarGetValueViewVISIBLE
            ? android.view.View.GONE : android.view.View.VISIBLE;
      }
      // 0x32 adds the step2 bit 0x2 to the view model and invalidate bits; a null view model or
      // LiveData leaves the text null.
      if ((dirtyFlags & 0x32L) != 0) {
        if (viewmodel != null) {
          // read viewmodel.step2
          viewmodelStep2 = viewmodel.getStep2();
        }
        updateLiveDataRegistration(1, viewmodelStep2);


        if (viewmodelStep2 != null) {
          // read viewmodel.step2.getValue()
          viewmodelStep2Value = viewmodelStep2.getValue();
        }
      }
      // 0x34 pairs the step3 bit 0x4 with the same view model and invalidate bits.
      if ((dirtyFlags & 0x34L) != 0) {
        if (viewmodel != null) {
          // read viewmodel.step3
          viewmodelStep3 = viewmodel.getStep3();
        }
        updateLiveDataRegistration(2, viewmodelStep3);


        if (viewmodelStep3 != null) {
          // read viewmodel.step3.getValue()
          viewmodelStep3Value = viewmodelStep3.getValue();
        }
      }
      // 0x38 pairs the header bit 0x8 with the same view model and invalidate bits.
      if ((dirtyFlags & 0x38L) != 0) {
        if (viewmodel != null) {
          // read viewmodel.header
          viewmodelHeader = viewmodel.getHeader();
        }
        updateLiveDataRegistration(3, viewmodelHeader);


        if (viewmodelHeader != null) {
          // read viewmodel.header.getValue()
          viewmodelHeaderValue = viewmodelHeader.getValue();
        }
      }
    }
    // layoutRoot and progressBarCyclic get opposite visibility; the progress value is applied
    // unchanged, so it must be View.VISIBLE, INVISIBLE or GONE.
    if ((0x31L & dirtyFlags) != 0) {

      this.layoutRoot.setVisibility(viewmodelProgressBarGetValueViewVISIBLEViewGONEViewVISIBLE);
      this.progressBarCyclic.setVisibility(viewmodelProgressBarGetValue);
    }
    if ((0x38L & dirtyFlags) != 0) {

      // The content description mirrors the header text, so accessibility services read the same
      // words.
      if (getBuildSdkInt() >= 4) {
        this.tvHeaderText.setContentDescription(viewmodelHeaderValue);
      }
      this.tvHeaderText.setText(viewmodelHeaderValue);
    }
    if ((dirtyFlags & 0x32L) != 0) {

      if (getBuildSdkInt() >= 4) {
        this.tvStep2Footer.setContentDescription(viewmodelStep2Value);
      }
      this.tvStep2Footer.setText(viewmodelStep2Value);
    }
    if ((dirtyFlags & 0x34L) != 0) {

      if (getBuildSdkInt() >= 4) {
        this.tvStep3Footer.setContentDescription(viewmodelStep3Value);
      }
      this.tvStep3Footer.setText(viewmodelStep3Value);
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
        flag 0 (0x1L): viewmodel.progressBar
        flag 1 (0x2L): viewmodel.step2
        flag 2 (0x4L): viewmodel.step3
        flag 3 (0x8L): viewmodel.header
        flag 4 (0x10L): viewmodel
        flag 5 (0x20L): invalidate all
        flag 6 (0x40L): viewmodel.progressBar.getValue() == View.VISIBLE is false
        flag 7 (0x80L): viewmodel.progressBar.getValue() == View.VISIBLE is true
    flag mapping end*/
}

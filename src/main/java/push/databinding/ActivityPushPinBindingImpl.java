/*
 * Shows or hides the two loading spinners at binding indexes 1 and 2 according to the bound
 * PinViewModel's isLoading flag. Setting a new model, a full invalidate, or a change from the
 * observed ObservableBoolean each raise a bit in mDirtyFlags and request a rebind. executeBindings
 * then takes and clears the bits under the object's lock, re-reads and re-registers isLoading, and
 * gives both spinners the same VISIBLE or GONE value. No other view is updated here; the rest are
 * only exposed through the base class fields.
 */
package push.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.valsaro.pushhandlersdk.BR;
import com.valsaro.pushhandlersdk.view.PinEditText;

import app.resource.ResourceIds;
import app.bio.push.PinViewModel;

public class ActivityPushPinBindingImpl extends ActivityPushPinBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ties each layout view id to an index in the bindings array. Indexes 0, 1 and 2 are absent
     * from the table, and the constructor clears the tags on the views at those indexes.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.ViewIds.tmo_image, 3);
        sViewsWithIds.put(ResourceIds.ViewIds.rootView, 4);
        sViewsWithIds.put(ResourceIds.ViewIds.verifyPin_btn, 5);
        sViewsWithIds.put(ResourceIds.ViewIds.cancelBtn, 6);
        sViewsWithIds.put(ResourceIds.ViewIds.user_icon, 7);
        sViewsWithIds.put(ResourceIds.ViewIds.pin_cancel_icon, 8);
        sViewsWithIds.put(ResourceIds.ViewIds.text_pin_info_title, 9);
        sViewsWithIds.put(ResourceIds.ViewIds.pin_description_text, 10);
        sViewsWithIds.put(ResourceIds.ViewIds.text_pin_info, 11);
        sViewsWithIds.put(ResourceIds.ViewIds.pin_layout, 12);
        sViewsWithIds.put(ResourceIds.ViewIds.user_pin, 13);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final ContentLoadingProgressBar mboundView1;
    @NonNull
    private final ContentLoadingProgressBar mboundView2;

    public ActivityPushPinBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Fourteen slots hold indexes 0 through 13, the largest index used in the table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityPushPinBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 1 reserves observable slot 0, which executeBindings fills with isLoading.
        super(bindingComponent, root, 1
            , (Button) bindings[6]
            , (ImageView) bindings[8]
            , (TextView) bindings[10]
            , (TextInputLayout) bindings[12]
            , (RelativeLayout) bindings[4]
            , (TextView) bindings[11]
            , (TextView) bindings[9]
            , (ImageView) bindings[3]
            , (ImageView) bindings[7]
            , (PinEditText) bindings[13]
            , (Button) bindings[5]
            );
        // These three views are kept privately in this class rather than in the base class; only
        // executeBindings changes the two progress bars.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ContentLoadingProgressBar) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (ContentLoadingProgressBar) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, so the all-ones initial value is replaced by the
        // single full-refresh bit 0x4 before any pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A plain assignment is enough because bit 0x4 alone satisfies the 0x7 test in
                // executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings, and again after any setter
            // call or observed change until the next pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((PinViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable PinViewModel viewModel) {
        // The model is stored first, then bit 0x2 is raised, then observers of this binding's
        // viewModel property are notified and a rebind is scheduled.
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 holds the isLoading observable; other slot ids are not registered here and report
        // no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsLoading((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsLoading(ObservableBoolean ViewModelIsLoading, int fieldId) {
        // A change counts only when reported with the BR._all id, which marks bit 0x1.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshotting and zeroing the flags in one locked step keeps a change that lands mid-pass
        // for the next pass instead of dropping it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
            // Read once so the pass uses one model throughout, even if setViewModel runs during
            // it.
            PinViewModel viewModel = this.viewModel;
            ObservableBoolean viewModelIsLoading = null;
            int viewModelIsLoadingBooleanViewVISIBLEViewGONE = 0;
            boolean viewModelIsLoadingGet = false;

            if ((dirtyFlags & 0x7L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isLoading
                        viewModelIsLoading = viewModel.getIsLoading();
                    }
                    // Moves slot 0's listener to the current isLoading, so swapping view models
                    // stops updates from the old one; with a null model nothing stays registered.
                    updateRegistration(0, viewModelIsLoading);


                    if (viewModelIsLoading != null) {
                        // read viewModel.isLoading.get()
                        viewModelIsLoadingGet = viewModelIsLoading.get();
                    }
                if((dirtyFlags & 0x7L) != 0) {
                    if(viewModelIsLoadingGet) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }


                    // read viewModel.isLoading.get() ? View.VISIBLE : View.GONE
                    viewModelIsLoadingBooleanViewVISIBLEViewGONE = ((viewModelIsLoadingGet) ? (View.VISIBLE) : (View.GONE));
            }
        // Example: setViewModel with isLoading true leaves flags at 0x2, which passes this test
        // and yields View.VISIBLE. A null model leaves the boolean false, which gives View.GONE.
        if ((dirtyFlags & 0x7L) != 0) {

            // Both progress bars always receive the same value, so they appear and disappear
            // together.
            this.mboundView1.setVisibility(viewModelIsLoadingBooleanViewVISIBLEViewGONE);
            this.mboundView2.setVisibility(viewModelIsLoadingBooleanViewVISIBLEViewGONE);
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.isLoading
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
        flag 3 (0x8L): viewModel.isLoading.get() ? View.VISIBLE : View.GONE
        flag 4 (0x10L): viewModel.isLoading.get() ? View.VISIBLE : View.GONE
    flag mapping end*/
}

/*
 * Keeps the loginProgress bar's visibility in step with the bound view model's isLoading flag.
 * Setting the model, a full invalidate, and a change reported by the registered ObservableBoolean
 * each raise a bit in mDirtyFlags and request a rebind. executeBindings later takes and clears
 * those bits under the object's lock. If any of the low three bits is set, it re-reads and
 * re-registers isLoading and sets the bar to VISIBLE or GONE.
 */
package push.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.valsaro.pushhandlersdk.BR;

import app.resource.ResourceIds;

import app.bio.push.BioPushViewModel;

public class ActivityPushBioBindingImpl extends ActivityPushBioBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout view ids to indexes in the bindings array. Indexes 0 and 1, the root layout and
     * loginProgress, are not listed, and the constructor clears the tags on those two views after
     * mapping.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.ViewIds.Logo_tmob, 2);
        sViewsWithIds.put(ResourceIds.ViewIds.rootView, 3);
        sViewsWithIds.put(ResourceIds.ViewIds.logo, 4);
        sViewsWithIds.put(ResourceIds.ViewIds.avatarLogo, 5);
        sViewsWithIds.put(ResourceIds.ViewIds.successIcon, 6);
        sViewsWithIds.put(ResourceIds.ViewIds.text_pin_info_title, 7);
        sViewsWithIds.put(ResourceIds.ViewIds.text_pin_info, 8);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public ActivityPushBioBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots cover indexes 0 through 8, the highest index used in the table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityPushBioBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 1 reserves observable slot 0, which executeBindings fills with the isLoading
        // observable.
        super(bindingComponent, root, 1
            , (ImageView) bindings[2]
            , (ImageView) bindings[5]
            , (ProgressBar) bindings[1]
            , (RelativeLayout) bindings[4]
            , (RelativeLayout) bindings[3]
            , (ImageView) bindings[6]
            , (TextView) bindings[8]
            , (TextView) bindings[7]
            );
        this.loginProgress.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, so the all-ones starting value is replaced by the
        // single full-refresh bit 0x4 before the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x4 alone already passes the 0x7 test in
                // executeBindings and forces a complete refresh.
                mDirtyFlags = 0x4L;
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
        if (BR.bioViewModel == variableId) {
            setBioViewModel((BioPushViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBioViewModel(@Nullable BioPushViewModel bioViewModel) {
        // The model is stored before bit 0x2 is raised and the rebind requested, so the next
        // executeBindings reads the new model.
        this.bioViewModel = bioViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.bioViewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered observable; any other slot returns false, which reports
        // that nothing changed.
        switch (localFieldId) {
            case 0 :
                return onChangeBioViewModelIsLoading((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBioViewModelIsLoading(ObservableBoolean BioViewModelIsLoading, int fieldId) {
        // A change counts only when reported with the BR._all id, which marks bit 0x1; any other
        // field id is ignored.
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
        // Taking and zeroing the flags in one locked step means a change that arrives mid-pass
        // sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
            // Read once into a local so the whole pass works from one model, even if the field is
            // replaced meanwhile.
            BioPushViewModel bioViewModel = this.bioViewModel;
            ObservableBoolean bioViewModelIsLoading = null;
            int bioViewModelIsLoadingBooleanViewVISIBLEViewGONE = 0;
            boolean bioViewModelIsLoadingGet = false;

            if ((dirtyFlags & 0x7L) != 0) {



                    if (bioViewModel != null) {
                        // read bioViewModel.isLoading
                        bioViewModelIsLoading = bioViewModel.getIsLoading();
                    }
                    // Re-points slot 0 at the current isLoading observable, so a replaced model's
                    // old flag stops triggering updates; with a null model nothing stays
                    // registered.
                    updateRegistration(0, bioViewModelIsLoading);


                    if (bioViewModelIsLoading != null) {
                        // read bioViewModel.isLoading.get()
                        bioViewModelIsLoadingGet = bioViewModelIsLoading.get();
                    }
                if((dirtyFlags & 0x7L) != 0) {
                    if(bioViewModelIsLoadingGet) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }


                    // read bioViewModel.isLoading.get() ? View.VISIBLE : View.GONE
                    bioViewModelIsLoadingBooleanViewVISIBLEViewGONE = ((bioViewModelIsLoadingGet) ? (View.VISIBLE) : (View.GONE));
            }
        // Example: setBioViewModel with isLoading true leaves flags at 0x2, which passes this test
        // and gives View.VISIBLE. A null model or a null isLoading keeps the boolean false, giving
        // View.GONE.
        if ((dirtyFlags & 0x7L) != 0) {

            // Skipped when none of 0x1, 0x2 or 0x4 was set, so the bar keeps its current
            // visibility.
            this.loginProgress.setVisibility(bioViewModelIsLoadingBooleanViewVISIBLEViewGONE);
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bioViewModel.isLoading
        flag 1 (0x2L): bioViewModel
        flag 2 (0x4L): null
        flag 3 (0x8L): bioViewModel.isLoading.get() ? View.VISIBLE : View.GONE
        flag 4 (0x10L): bioViewModel.isLoading.get() ? View.VISIBLE : View.GONE
    flag mapping end*/
}

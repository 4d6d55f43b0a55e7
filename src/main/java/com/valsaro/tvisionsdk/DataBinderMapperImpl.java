/*
 * Connects the activation code layout to its generated binding class for the Android data binding
 * framework. A layout resource id goes through INTERNAL_LAYOUT_ID_LOOKUP to a local number, and
 * the view's tag then picks the binding. InnerLayoutIdLookup handles the reverse step, from tag to
 * id. InnerBrLookup turns bindable property ids back into names. Ids this mapper does not know
 * give null or 0, so the framework falls back to the mappers returned by collectDependencies.
 */
package com.valsaro.tvisionsdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valsaro.tvisionsdk.databinding.ActivityActivationCodeBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  public static final int LAYOUT_ACTIVITYACTIVATIONCODE = 1;

  /**
   * SparseIntArray.get returns 0 for any key never put, so 0 means "not a layout of this module".
   * This is why the local numbering starts at 1.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_activation_code, LAYOUT_ACTIVITYACTIVATIONCODE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Example: a layout id from another module gives 0, so the block is skipped and null is
    // returned, letting a dependency mapper handle it.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The inflated root must carry its layout tag, because the tag rather than the id decides
      // which binding class is built; a missing tag is an error here, not a fallback.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYACTIVATIONCODE: {
          // Only an exact match of the tag string for the "_0" configuration is accepted; any
          // other tag on this layout throws instead of returning null.
          if ("layout/activity_activation_code_0".equals(tag)) {
            return new ActivityActivationCodeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_activation_code is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // With no views there is no root tag to inspect, so null is returned before the lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // This reverses the tag-to-id mapping; an unknown tag gives 0, the same "not handled" value
    // getDataBinder uses.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for ids not registered below, so callers get null for unknown
    // property ids.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters mapper is returned so that layouts and properties from the data binding
    // library are also resolved.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      // These ids match the constants in BR, so converting _all or viewmodel back by id gives the
      // same name.
      sKeys.put(0, "_all");
      sKeys.put(1, "viewmodel");
    }
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/activity_activation_code_0", R.layout.activity_activation_code);
    }
  }
}

/*
 * Maps the layout resource ids of two push screens to their generated data-binding classes for the
 * Android data binding library. getDataBinder turns the resource id into a local key through
 * layoutKeys, then checks the root view's tag against the expected layout tag before building the
 * binding. getLayoutId does the reverse lookup from tag to resource id, and convertBrIdToString
 * turns binding variable ids into names. collectDependencies returns the base adapters mapper as
 * this mapper's only dependency.
 */
package com.valsaro.pushhandlersdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import app.resource.ResourceIds;

import push.databinding.ActivityPushBioBindingImpl;
import push.databinding.ActivityPushPinBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local keys start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder reads 0 as an unregistered layout.
   */
  private static final int LAYOUT_ACTIVITYPUSHBIO = 1;

  private static final int LAYOUT_ACTIVITYPUSHPIN = 2;

  private static final SparseIntArray layoutKeys = new SparseIntArray(2);

  static {
    layoutKeys.put(ResourceIds.LayoutIds.activity_push_bio, LAYOUT_ACTIVITYPUSHBIO);
    layoutKeys.put(ResourceIds.LayoutIds.activity_push_pin, LAYOUT_ACTIVITYPUSHPIN);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Any layout id not registered in the static block gives 0 and ends in the null return below.
    int localizedLayoutId = layoutKeys.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // For a registered layout, a root view without a tag is an error, not a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYPUSHBIO: {
          // Only this exact tag string is accepted; any other tag for this layout throws, with the
          // received tag in the message.
          if("layout/activity_push_bio_0".equals(tag)) {
            return new ActivityPushBioBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_push_bio is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPUSHPIN: {
          if("layout/activity_push_pin_0".equals(tag)) {
            return new ActivityPushPinBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_push_pin is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutKeys.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed, so for a registered layout this overload still returns null once the
      // tag check passes. A null or empty array returns null before any lookup.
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
    Integer tmpVal = LayoutIdLookup.layoutIds.get(tag);
    // An unknown tag gives 0, the same value that means "no match" in the layout key table.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = BrNameLookup.brNames.get(localId);
    // An id that is not in brNames, such as 3, returns null.
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  public static class BrNameLookup {
    public static final SparseArray<String> brNames = new SparseArray<String>(3);
    static {
      brNames.put(0, "_all");
      brNames.put(1, "bioViewModel");
      brNames.put(2, "viewModel");
    }

    private BrNameLookup() {
    }
  }

  public static class LayoutIdLookup {
    public static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(2);

    static {
      layoutIds.put("layout/activity_push_bio_0", ResourceIds.LayoutIds.activity_push_bio);
      layoutIds.put("layout/activity_push_pin_0", ResourceIds.LayoutIds.activity_push_pin);
    }

    private LayoutIdLookup() {
    }
  }
}

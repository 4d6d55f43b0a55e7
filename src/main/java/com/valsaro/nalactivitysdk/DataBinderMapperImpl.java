/*
 * Maps layout names and binding ids for this module's data binding, and lists two other mappers as
 * dependencies. Both lookup tables are nearly empty: no layout ids are registered and the only
 * binding id is 0, named _all, so each getDataBinder overload returns null.
 */
package com.valsaro.nalactivitysdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.valsaro.signupsdk.DataBinderMapperImpl());
    return result;
  }
  @Override
  public String convertBrIdToString(int localizedId) {
    // SparseArray.get returns null for any id other than 0.
    return BrIdLookup.brNames.get(localizedId);
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // tagRequiredIds has no entries, so get returns its default 0 and the tag check is skipped for
    // any layoutId.
    if (tagRequiredIds.get(layoutId) > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
  @Override
  public int getLayoutId(String key) {
    if (key == null) {
      return 0;
    }
    // A missing key yields 0 rather than null, because unboxing a null Integer would throw.
    Integer tmpVal = LayoutIdLookup.layoutIds.get(key);
    return tmpVal == null ? 0 : tmpVal;
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // Only the first view's tag is checked, and an empty or null array returns before that check.
    if (views== null || views.length == 0) {
      return null;
    }
    if (tagRequiredIds.get(layoutId) > 0) {
      if (views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
  public static class LayoutIdLookup {
    public static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);

    private LayoutIdLookup() {
    }
  }
  public static class BrIdLookup {
    public static final SparseArray<String> brNames = new SparseArray<String>(1);
    static {
      brNames.put(0, "_all");
    }

    private BrIdLookup() {
    }
  }
}

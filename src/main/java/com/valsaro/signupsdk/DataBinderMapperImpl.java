/*
 * Maps data-binding layouts to binding classes for this module, but its lookup tables hold no
 * layouts. Every layout lookup therefore yields no binding here, and collectDependencies hands
 * binding work to the base adapters mapper. getDataBinder checks for a view tag only when
 * tagRequiredLayouts lists the layout, and nothing is ever put into that private array.
 */
package com.valsaro.signupsdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Layouts whose root view must carry a tag. get returns 0 for a missing key, so with no
     * entries the tag check in both getDataBinder methods is skipped.
     */
    private static final SparseIntArray tagRequiredLayouts;

    static {
        tagRequiredLayouts = new SparseIntArray(0);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = tagRequiredLayouts.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before views[0] is read, which would otherwise throw.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = tagRequiredLayouts.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag and an unknown tag both give 0, because layoutIds is empty and a missing key
        // yields null.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.layoutIds.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only id 0 has a name ("_all"). SparseArray.get returns null for any other id.
        String tmpVal = InnerBrLookup.idToName.get(localId);
        return tmpVal;
    }

    public static class InnerLayoutIdLookup {
        public static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);

        private InnerLayoutIdLookup() {}
    }

    public static class InnerBrLookup {
        public static final SparseArray<String> idToName = new SparseArray<String>(1);
        static {
            idToName.put(0, "_all");
        }

        private InnerBrLookup() {}
    }
}

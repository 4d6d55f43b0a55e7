/*
 * Maps integer ids to fragment instances so that work aimed at a fragment can wait while no view
 * is attached. A caller takes an id from generateFragmentId, registers the fragment with
 * onCreateViewFragment, and sends updaters through updateFragment. An updater runs at once if a
 * fragment is attached, or is queued and replayed on the next onCreateViewFragment for that id.
 * onDetachFragment drops the entry only while the fragment is being removed; otherwise it detaches
 * the instance and keeps the entry.
 */
package com.dorrotro.android.client.utils;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentTracker {

    public class FragmentData {
        private Fragment fragment;
        private final List<FragmentUpdater> updaters = new ArrayList<>();

        public FragmentData(Fragment fragment) {
            this.fragment = fragment;
        }
    }

    public interface FragmentUpdater {
        void update(Fragment fragment);
    }

    private static final String tag = FragmentData.class.getSimpleName();
    private static final SparseArray<FragmentData> fragments = new SparseArray<>();

    private static FragmentTracker instance;

    private int nextFragmentId = 1;

    public static FragmentTracker getFragmentTracker() {
        if (instance == null) {
            instance = new FragmentTracker();
        }
        return instance;
    }

    public int generateFragmentId() {
        // Ids start at 1 and grow by one per call on the single instance.
        return nextFragmentId++;
    }

    public void onCreateViewFragment(int fragmentId, Fragment fragment) {

        FragmentData fragmentData = fragments.get(fragmentId);

        if (fragmentData == null) {

            fragments.put(fragmentId, new FragmentData(fragment));

        } else {

            // The new fragment replaces the old one before queued updaters run on it; clearing
            // afterwards makes each updater run only once.
            fragmentData.fragment = fragment;

            for (FragmentUpdater fragmentUpdater : fragmentData.updaters) {
                fragmentUpdater.update(fragmentData.fragment);
            }
            fragmentData.updaters.clear();
        }
    }

    public void onDetachFragment(int fragmentId) {

        FragmentData fragmentData = fragments.get(fragmentId);

        if ((fragmentData != null) && (fragmentData.fragment != null)) {

            // A fragment being removed will not return, so its entry goes. Otherwise the null
            // reference makes later updates queue until the next view creation.
            if (fragmentData.fragment.isRemoving()) {
                fragments.remove(fragmentId);
            } else {
                fragmentData.fragment = null;
            }
        } else {
            Logger.e(tag, "onDetachFragment called multiple times");
        }
    }

    public void updateFragment(int fragmentId, FragmentUpdater fragmentUpdater) {

        FragmentData fragmentData = fragments.get(fragmentId);
        if (fragmentData == null) {
            // No entry means the id was never registered or its fragment was removed, so the
            // updater is dropped.
            Logger.w(tag, "Not updating fragment has been permanently deleted");
        } else {
            if (fragmentData.fragment == null) {
                fragmentData.updaters.add(fragmentUpdater);
            } else {
                fragmentUpdater.update(fragmentData.fragment);
            }
        }
    }
}

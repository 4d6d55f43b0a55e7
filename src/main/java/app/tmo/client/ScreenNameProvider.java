package app.tmo.client;

import androidx.fragment.app.Fragment;

/**
 * A screen fragment that names itself for screen-view logging; refreshUI redraws its texts.
 */
public abstract class ScreenNameProvider extends Fragment {
    public abstract String getScreenName();

    public void refreshUI(String text) {
    }
}

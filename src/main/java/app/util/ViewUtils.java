package app.util;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import timber.log.Timber;

/**
 * View helpers for the TV rows: focus restore and reading a view's click listener.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Gives focus to the child of view with the given id, if there is one.
     */
    public static void restoreFocusOnView(View view, int viewId) {
        View target = view.findViewById(viewId);
        if (target != null) {
            target.requestFocus();
        }
    }

    /**
     * The click listener set on the view (View keeps it in its ListenerInfo), or null.
     */
    public static View.OnClickListener getOnClickListener(View view) {
        try {
            Method getListenerInfo = View.class.getDeclaredMethod("getListenerInfo");
            getListenerInfo.setAccessible(true);
            Object listenerInfo = getListenerInfo.invoke(view);
            Field onClickListener = listenerInfo.getClass().getDeclaredField("mOnClickListener");
            onClickListener.setAccessible(true);
            return (View.OnClickListener) onClickListener.get(listenerInfo);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Timber.e(e, "getOnClickListener");
            return null;
        }
    }
}

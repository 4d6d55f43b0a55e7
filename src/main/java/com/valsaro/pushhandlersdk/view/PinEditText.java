/*
 * Lets a listener see each key event before the input method handles it, such as the back key
 * pressed while the soft keyboard is open.
 */
package com.valsaro.pushhandlersdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.google.android.material.textfield.TextInputEditText;

public class PinEditText extends TextInputEditText {
    private KeyImeListener keyImeListener;

    public PinEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyImeChangeListener(KeyImeListener listener) {
        keyImeListener = listener;
    }

    public interface KeyImeListener {
        void onKeyIme(int keyCode, KeyEvent keyEvent);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyImeListener != null) {
            keyImeListener.onKeyIme(keyCode, event);
        }
        // Returning false leaves the event unconsumed, so the normal input-method and view
        // handling still runs after the listener.
        return false;
    }
}

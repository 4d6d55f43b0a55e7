package ui.remote.keys

import android.view.KeyEvent

/**
 * Turns a key event of the TV remote into the app's remote key code; the TV dependency provider
 * hands out the implementation ([KeyCodeMapper]).
 */
abstract class BaseKeyCodeMapper {

    /** The remote key code for [keyEvent], or -1 when the key is not mapped. */
    abstract fun mapKeyCode(keycode: Int, keyEvent: KeyEvent): Int
}

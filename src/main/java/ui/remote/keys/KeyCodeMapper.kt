package ui.remote.keys

import android.view.KeyEvent

/**
 * Maps the key code of a key event to a remote key code of [BaseKeyCodeMapper]; -1 when the key is not mapped.
 */
class KeyCodeMapper : BaseKeyCodeMapper() {
    override fun mapKeyCode(keycode: Int, keyEvent: KeyEvent): Int {
        // The keycode parameter is ignored; the event's own key code decides the mapping.
        val keyCode = keyEvent.keyCode

        when (keyCode) {
            KeyEvent.KEYCODE_F1 -> return 6
            KeyEvent.KEYCODE_F2 -> return 7
            KeyEvent.KEYCODE_ASSIST -> return 9
            KeyEvent.KEYCODE_LAST_CHANNEL -> return 10
        }

        // Every key not listed above maps to -1.
        return -1
    }
}

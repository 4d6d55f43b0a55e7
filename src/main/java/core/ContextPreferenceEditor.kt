package core

import android.content.Context
import core.preferences.PreferenceEditor

// All writes use the default implementations of PreferenceEditor.
class ContextPreferenceEditor(private val context: Context) : PreferenceEditor

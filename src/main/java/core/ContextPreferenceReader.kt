package core

import android.content.Context
import core.preferences.PreferenceReader

// All reads use the default implementations of PreferenceReader.
class ContextPreferenceReader(context: Context) : PreferenceReader

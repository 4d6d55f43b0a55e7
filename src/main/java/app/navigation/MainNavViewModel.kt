package app.navigation

import androidx.lifecycle.ViewModel

/** The main navigation's view model; NavViewModelLogTag names its log tag after it. No screen holds it yet. */
class MainNavViewModel : ViewModel()

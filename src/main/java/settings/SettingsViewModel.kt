package settings

import androidx.lifecycle.ViewModel

class SettingsViewModel : ViewModel()

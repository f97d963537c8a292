package listeners

import android.widget.CompoundButton
import callfilter.app.ui.settings.SettingsFragment

class SettingsNotifyCheckListener(private val fragment: SettingsFragment, code: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) = fragment.setNotifyIfBlocking(isChecked)
}

class SettingsIgnoreContactsCheckListener(private val fragment: SettingsFragment, code: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) = fragment.setIgnoreContacts(isChecked)
}

class SettingsShowContactsCheckListener(private val fragment: SettingsFragment, code: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) = fragment.setShowContacts(isChecked)
}

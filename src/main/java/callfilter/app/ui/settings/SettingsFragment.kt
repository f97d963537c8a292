/*
 * Builds the settings screen. It reads the "Settings" shared preferences to preset three switches,
 * then attaches listener objects to the buttons, the switches and the version label. Each listener
 * receives this fragment and an integer selector. The fragment's public methods write toggles back
 * into the same preferences, open the BlackList activity or request contacts permission. The view
 * model is obtained in onCreateView, before the views are wired in onViewCreated.
 */
package callfilter.app.ui.settings

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import callfilter.app.BlackList
import callfilter.app.R
import com.google.android.material.switchmaterial.SwitchMaterial
import listeners.SettingsIgnoreContactsCheckListener
import listeners.SettingsNotifyCheckListener
import listeners.SettingsShowContactsCheckListener
import settings.SettingsActionClickListener
import settings.SettingsBlackListClickListener
import settings.SettingsCacheClickListener
import settings.SettingsNavigateClickListener
import settings.SettingsVersionLongClickListener
import settings.SettingsViewModel

class SettingsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The result is discarded. The call creates or reuses the SettingsViewModel scoped to this
        // fragment, so later lookups with the same owner get the same instance.
        ViewModelProvider(this).get(SettingsViewModel::class.java)

        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This is null when the fragment has no activity. In that case each check below compares
        // null == true, which is false, so every switch keeps its layout state.
        val preferences = activity?.applicationContext?.getSharedPreferences("Settings", Context.MODE_PRIVATE)

        // notifyIfBlocking defaults to true when it was never saved, while the two contact toggles
        // default to false. Switches are only ever set to checked here and never cleared.
        if (preferences?.getBoolean("notifyIfBlocking", true) == true) {
            requireView().findViewById<SwitchMaterial>(R.id.switchNotifyIfBlock).setChecked(true)
        }
        if (preferences?.getBoolean("ignoreContacts", false) == true) {
            requireView().findViewById<SwitchMaterial>(R.id.switchIgnoreContacts).isChecked = true
        }
        if (preferences?.getBoolean("showContacts", false) == true) {
            requireView().findViewById<SwitchMaterial>(R.id.switchShowContacts).isChecked = true
        }

        val blackListButton: Button = requireView().findViewById(R.id.blackListButton)
        // The integer argument picks a behaviour inside a shared listener class. The same classes
        // are reused below with other values: BlackList 0 and 1, Navigate 0 to 3, Action 0 to 2
        // and Cache 0 and 1.
        blackListButton.setOnClickListener(SettingsBlackListClickListener(this, 0))

        val whiteListButton: Button = requireView().findViewById(R.id.whiteListButton)
        whiteListButton.setOnClickListener(SettingsNavigateClickListener(this, 1))

        // When a disable time lies in the future, button26 gets the alternate label. This is the
        // same button that later receives SettingsActionClickListener with selector 2.
        if (isDisableActive()) {
            requireView().findViewById<Button>(R.id.button26).setText(getString(R.string.sSettingsTurnOnSec))
        }

        // The version label is a fixed literal, not read from package info. A long press on the
        // same view is handled by SettingsVersionLongClickListener further down.
        requireView().findViewById<TextView>(R.id.textView14).text = "1.03.6"

        val buttonCache = requireView().findViewById<Button>(R.id.buttonCache)
        // The ?. lets this lookup return null without failing. The other lookups assign to
        // non-null Button or SwitchMaterial types and would throw on a missing id.
        buttonCache?.setOnClickListener(SettingsCacheClickListener(this, 1))

        requireView().findViewById<TextView>(R.id.textView14).setOnLongClickListener(SettingsVersionLongClickListener(this))

        val timePicker: Button = requireView().findViewById(R.id.button26)
        timePicker.setOnClickListener(SettingsActionClickListener(this, 2))

        val secSettings: Button = requireView().findViewById(R.id.button32)
        secSettings.setOnClickListener(SettingsNavigateClickListener(this, 2))

        // The checked-change listeners are attached only after the presets above, so setting the
        // initial checked state does not fire them.
        val notificationSwitch: SwitchMaterial = requireView().findViewById(R.id.switchNotifyIfBlock)
        notificationSwitch.setOnCheckedChangeListener(SettingsNotifyCheckListener(this, 2))

        val ignoreContactsSwitch: SwitchMaterial = requireView().findViewById(R.id.switchIgnoreContacts)
        ignoreContactsSwitch.setOnCheckedChangeListener(SettingsIgnoreContactsCheckListener(this, 1))

        val showContactsSwitch: SwitchMaterial = requireView().findViewById(R.id.switchShowContacts)
        showContactsSwitch.setOnCheckedChangeListener(SettingsShowContactsCheckListener(this, 2))

        val callNotifications: Button = requireView().findViewById(R.id.button33)
        callNotifications.setOnClickListener(SettingsNavigateClickListener(this, 3))

        val setDefaultButton: Button = requireView().findViewById(R.id.button55)
        setDefaultButton.setOnClickListener(SettingsActionClickListener(this, 0))

        val additionalSettings: Button = requireView().findViewById(R.id.button38)
        additionalSettings.setOnClickListener(SettingsNavigateClickListener(this, 0))

        val clearCache: Button = requireView().findViewById(R.id.button39)
        clearCache.setOnClickListener(SettingsCacheClickListener(this, 0))

        val copyBlackList: Button = requireView().findViewById(R.id.button40)
        copyBlackList.setOnClickListener(SettingsBlackListClickListener(this, 1))

        val setDefaultRejectButton: Button = requireView().findViewById(R.id.button34)
        setDefaultRejectButton.setOnClickListener(SettingsActionClickListener(this, 1))
    }

    /**
     * Reads "disable" as epoch milliseconds. A missing key gives 0, which is always in the past,
     * so the result is true only while a stored time is still ahead of now. For example, a value
     * of now plus 60000 returns true for the next minute. With no context, millis is null and the
     * method returns false.
     */
    fun isDisableActive(): Boolean {
        val preferences = context?.getSharedPreferences("Settings", Context.MODE_PRIVATE)
        val millis = preferences?.getLong("disable", 0)

        if (millis != null) {
            return millis > System.currentTimeMillis()
        }
        return false
    }

    /**
     * Starts BlackList with the caller's type, unchanged, in an extras bundle under the key
     * "type".
     */
    fun openBlackList(type: Int) {
        val intent = Intent(context, BlackList::class.java)
        val bundle = Bundle()
        bundle.putInt("type", type)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Turning the toggle on saves true only when READ_CONTACTS is already granted. Otherwise it
     * only raises the permission request with code 61 and leaves the stored value as it was.
     * Turning it off always saves false without any permission check.
     */
    fun setIgnoreContacts(on: Boolean) {
        if (on) {
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                    ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.READ_CONTACTS),
                        61)
                } else {
                    ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.READ_CONTACTS),
                        61)
                }
            } else {
                val preferences = context?.getSharedPreferences("Settings", Context.MODE_PRIVATE)
                preferences?.edit()?.putBoolean("ignoreContacts", on)?.apply()
            }
        } else {
            val preferences = context?.getSharedPreferences("Settings", Context.MODE_PRIVATE)
            preferences?.edit()?.putBoolean("ignoreContacts", on)?.apply()
        }
    }

    /**
     * Writes straight to preferences with no permission check. apply() persists asynchronously.
     */
    fun setNotifyIfBlocking(on: Boolean) {
        val preferences = context?.getSharedPreferences("Settings", Context.MODE_PRIVATE)
        preferences?.edit()?.putBoolean("notifyIfBlocking", on)?.apply()
    }

    /**
     * Uses the same pattern as setIgnoreContacts but for the showContacts key, with request code
     * 62 instead of 61. The value is stored only when permission is already granted or when the
     * toggle is turned off.
     */
    fun setShowContacts(on: Boolean) {
        if (on) {
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                    ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.READ_CONTACTS),
                        62)
                } else {
                    ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.READ_CONTACTS),
                        62)
                }
            } else {
                val preferences = context?.getSharedPreferences("Settings", Context.MODE_PRIVATE)
                preferences?.edit()?.putBoolean("showContacts", on)?.apply()
            }
        } else {
            val preferences = context?.getSharedPreferences("Settings", Context.MODE_PRIVATE)
            preferences?.edit()?.putBoolean("showContacts", on)?.apply()
        }
    }

    companion object {
        const val MODE_DEFAULT = 0
    }
}

package callfilter.app

import android.Manifest.permission.READ_CONTACTS
import android.app.TimePickerDialog
import android.content.ClipboardManager
import android.content.DialogInterface
import android.os.Looper
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import state.UpdateState

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication()
    private val preferences = app.getSharedPreferences("Settings", 0)
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    private fun click(id: Int) = activity.findViewById<TextView>(id).performClick()

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun opened(id: Int) = click(id).let { shadowOf(activity).nextStartedActivity }

    @Test
    fun switchesShowAndStoreTheirStateAndThePermissionResult() {
        preferences.edit().putBoolean("showContacts", true).commit()
        assertTrue(activity.findViewById<CompoundButton>(R.id.switchNotifyIfBlock).isChecked)
        click(R.id.switchNotifyIfBlock)
        click(R.id.switchShowContacts)
        assertFalse(preferences.getBoolean("notifyIfBlocking", true) || preferences.getBoolean("showContacts", true))
        click(R.id.switchIgnoreContacts)
        assertEquals(61, shadowOf(activity).lastRequestedPermission.requestCode)
        assertFalse(preferences.getBoolean("ignoreContacts", false))
        activity.onRequestPermissionsResult(61, arrayOf(READ_CONTACTS), intArrayOf(0))
        assertTrue(preferences.getBoolean("ignoreContacts", false))
        shadowOf(app).grantPermissions(READ_CONTACTS)
        click(R.id.switchShowContacts)
        assertTrue(preferences.getBoolean("showContacts", false))
    }

    @Test
    fun blackListsAreEditedAndKept() {
        for ((button, number) in listOf(R.id.blackListButton to "1", R.id.button40 to "2")) {
            for (edit in listOf(true, false)) {
                val list = Robolectric.buildActivity(BlackList::class.java, opened(button)).setup()
                val numbers = list.get().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as EditText
                if (edit) numbers.setText(number) else assertEquals(number, numbers.text.toString())
                list.pause()
            }
        }
    }

    @Test
    fun buttonsOpenSystemScreens() {
        val actions = listOf(R.id.button38, R.id.whiteListButton, R.id.button32, R.id.button33, R.id.button55).map { opened(it).action }
        assertEquals(listOf("android.settings.APPLICATION_DETAILS_SETTINGS", "android.intent.action.VIEW", "android.settings.SECURITY_SETTINGS",
            "android.settings.APP_NOTIFICATION_SETTINGS", "android.app.role.action.REQUEST_ROLE"), actions)
    }

    @Test
    fun timeButtonTurnsProtectionOffAndOn() {
        click(R.id.button26)
        val dialog = ShadowDialog.getLatestDialog() as TimePickerDialog
        dialog.updateTime(0, 0)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(preferences.getLong("disable", 0) > System.currentTimeMillis())
        assertEquals(app.getString(R.string.sSettingsTurnOnSec), text(R.id.button26))
        click(R.id.button26)
        assertFalse(preferences.contains("disable"))
        assertEquals(app.getString(R.string.sSettingsTurnOffUntil), text(R.id.button26))
    }

    @Test
    fun defaultModeCacheAndVersion() {
        click(R.id.button34)
        assertEquals(0, preferences.getInt("rejectMode", 2))
        val files = listOf(File(app.cacheDir, "a"), File(app.filesDir, "zzdata"))
        files.forEach { it.mkdirs() }
        click(R.id.button39)
        click(R.id.buttonCache)
        assertFalse(files[0].exists() || files[1].exists())
        assertEquals(app.getString(R.string.sSettingsDeleted), ShadowToast.getTextOfLatestToast())
        activity.findViewById<TextView>(R.id.textView14).performLongClick()
        assertEquals("1.03.6", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
    }

    private fun update(counter: String?): String {
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/base.zip") {
            it.sendResponseHeaders(200, 0)
            ZipOutputStream(it.responseBody).use { zip ->
                zip.putNextEntry(ZipEntry("counter.dat"))
                zip.write(counter!!.toByteArray())
            }
        }
        server.start()
        if (counter == null) server.stop(0)
        preferences.edit().putString("baseUrl", "http://localhost:${server.address.port}/base.zip").commit()
        val before = text(R.id.textUpdateStatus)
        click(R.id.buttonUpdate)
        for (i in 1..100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (!UpdateState.isUpdating && text(R.id.textUpdateStatus) !in listOf(before, app.getString(R.string.sStatusDownloaded))) break
            Thread.sleep(50)
        }
        server.stop(0)
        return text(R.id.textUpdateStatus)
    }

    @Test
    fun updateUnpacksTheBaseAndShowsItsCount() {
        assertEquals(app.getString(R.string.sStatusUpdated, 12345), update("12345"))
        assertEquals("12345", File(app.filesDir, "zzdata/counter.dat").readText())
        assertFalse(File(app.filesDir, "base.zip").exists() || UpdateState.isUpdating)
    }

    @Test
    fun updateReportsErrorsAndDoesNotRunTwice() {
        assertEquals(app.getString(R.string.sStatusCouldNotConnect), update(null))
        assertEquals(app.getString(R.string.sStatusErrorWhileUpdatinf), update("12345\n"))
        UpdateState.isUpdating = true
        assertEquals(app.getString(R.string.sStatusErrorWhileUpdatinf), update("1"))
        UpdateState.isUpdating = false
    }
}

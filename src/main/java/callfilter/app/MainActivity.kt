package callfilter.app

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val key = if (requestCode == 61) "ignoreContacts" else if (requestCode == 62) "showContacts" else return
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            getSharedPreferences("Settings", MODE_PRIVATE).edit().putBoolean(key, true).apply()
        }
    }
}

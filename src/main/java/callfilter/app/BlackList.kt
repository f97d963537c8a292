package callfilter.app

import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity

/** Edits the phone numbers of list "type", one a line. */
class BlackList : AppCompatActivity() {
    private lateinit var numbers: EditText

    private fun key() = "blackList" + intent.getIntExtra("type", 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        numbers = EditText(this)
        numbers.setText(getSharedPreferences("Settings", MODE_PRIVATE).getString(key(), ""))
        setContentView(numbers)
    }

    override fun onPause() {
        super.onPause()
        getSharedPreferences("Settings", MODE_PRIVATE).edit().putString(key(), numbers.text.toString()).apply()
    }
}

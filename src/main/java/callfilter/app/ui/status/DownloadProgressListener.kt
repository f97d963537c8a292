package callfilter.app.ui.status

import android.widget.TextView
import callfilter.app.R

class DownloadProgressListener(private val prefix: String, private val middle: String, private val suffix: String, private val fragment: StatusFragment) : (Long, Long) -> Unit {
    override fun invoke(bytes: Long, total: Long) {
        fragment.view?.findViewById<TextView>(R.id.textUpdateStatus)?.text = prefix + bytes / 1024 + middle + total / 1024 + suffix
    }
}

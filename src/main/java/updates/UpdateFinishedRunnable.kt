package updates

import android.widget.TextView
import androidx.fragment.app.Fragment
import callfilter.app.R

class UpdateFinishedRunnable(private val counter: Int, private val fragment: Fragment) : Runnable {
    override fun run() {
        if (counter > 0) {
            fragment.view?.findViewById<TextView>(R.id.textUpdateStatus)?.text = fragment.getString(R.string.sStatusUpdated, counter)
        }
    }
}

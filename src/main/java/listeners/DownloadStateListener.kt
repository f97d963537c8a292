package listeners

import android.util.Log

class DownloadStateListener : Runnable {
    override fun run() {
        Log.d("Callfilter", "Download started")
    }

    companion object {
        val INSTANCE = DownloadStateListener()
    }
}

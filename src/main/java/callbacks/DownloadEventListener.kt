package callbacks

import android.util.Log

class DownloadEventListener : Runnable {
    override fun run() {
        Log.d("Callfilter", "Download finished")
    }

    companion object {
        val INSTANCE = DownloadEventListener()
    }
}

/*
 * Starts a database download when the update button is pressed and reports the outcome in
 * textUpdateStatus. The shared UpdateState.isUpdating flag blocks a second start while a download
 * runs. The click handler sets it, and DownloadIdListener clears it on error or after unpacking.
 * On completion the archive is extracted into zzdata under the files directory and then deleted.
 * The number read from counter.dat is handed to UpdateFinishedRunnable on the UI thread.
 */
package callfilter.app.ui.status

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import callbacks.DownloadEventListener
import callfilter.app.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import listeners.DownloadStateListener
import state.UpdateState
import updates.UpdateFinishedRunnable
import util.ZipExtractor
import java.io.File

class StatusFragment : Fragment(R.layout.fragment_status) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.buttonUpdate).setOnClickListener {
            if (!UpdateState.isUpdating) {
                UpdateState.isUpdating = true
                val context = requireContext()
                // A stored baseUrl overrides the bundled default string. The !! relies on
                // getString returning that non-null default when the key is absent.
                val url = context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("baseUrl", getString(R.string.sStatusBaseUrl))!!
                val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
                // dirPath ends in "/" because the archive path is later built by plain
                // concatenation, dirPath + fileName.
                startBaseDownload(url, context.filesDir.path + "/", "base.zip", version, "release", getString(R.string.sStatusProgressPrefix),
                    getString(R.string.sStatusProgressMiddle), getString(R.string.sStatusProgressSuffix), context.filesDir, context.filesDir.path)
            }
        }
    }

    fun startBaseDownload(
        url: String,
        dirPath: String,
        fileName: String,
        version: Any?,
        variant: String,
        progressPrefix: String,
        progressMiddle: String,
        progressSuffix: String,
        filesDir: File,
        basePath: String
    ) {
        val builder = download.Builder(url, dirPath, fileName)
        // The user agent carries the app version, the variant and the device brand, model and API
        // level, for example "CallFilter X release (Brand Model, API 30)".
        builder.userAgent = "CallFilter $version $variant (${Build.BRAND} ${Build.MODEL}, API ${Build.VERSION.SDK_INT})"
        val request = download.Request(builder)
        request.onStart = DownloadStateListener.INSTANCE
        request.onFinish = DownloadEventListener.INSTANCE
        request.onProgress = DownloadProgressListener(progressPrefix, progressMiddle, progressSuffix, this)
        // The start and finish listeners are shared singletons, while progress and the final
        // outcome go to per-request objects that hold this fragment.
        request.start(DownloadIdListener(this, filesDir, dirPath, fileName, basePath))
    }

    /**
     * Holds the fragment and the paths needed to unpack after the download. It looks up the
     * fragment's view on each use, so text updates are skipped once the view is gone.
     */
    private class DownloadIdListener(own: StatusFragment, file: File, dirPath: String, name: String, basePath: String) : download.Listener {

        private val mOwn = own
        private val mFile = file
        private val mDirPath = dirPath
        private val mName = name
        private val mBasePath = basePath

        override fun onError(pError: download.Failure) {
            // Clearing the flag here lets the next click start a new download after a failed
            // connection.
            UpdateState.isUpdating = false
            mOwn.view?.findViewById<TextView>(R.id.textUpdateStatus)?.setText(mOwn.getString(R.string.sStatusCouldNotConnect))
        }

        override fun onComplete() {
            mOwn.view?.findViewById<TextView>(R.id.textUpdateStatus)?.setText(mOwn.getString(R.string.sStatusDownloaded))

            // Unpack the downloaded archive and read the record counter off the main thread
            GlobalScope.launch {
                // zzdata is created under filesDir before extraction. basePath names the same
                // directory as a string, as the click handler passes it.
                val dataDir = File(mFile, "zzdata")
                if (!dataDir.exists()) {
                    dataDir.mkdirs()
                }
                Log.d("Callfilter", mDirPath + mName)
                Log.d("Callfilter", "$mBasePath/zzdata/")
                ZipExtractor().unzip(mDirPath, mName, "$mBasePath/zzdata/")
                // The archive is removed once it has been unpacked, so only the extracted files
                // stay in the files directory.
                val archive = File(mDirPath + mName)
                if (archive.exists()) {
                    archive.delete()
                }
                var counter: Int
                try {
                    // Any failure, such as a missing file or non-numeric text, sets counter to 0
                    // and shows the error text on the UI thread. The finish runnable still runs
                    // afterwards, with 0.
                    counter = File("$mBasePath/zzdata/counter.dat").readText(Charsets.UTF_8).toInt()
                } catch (e: Exception) {
                    mOwn.activity?.runOnUiThread {
                        mOwn.view?.findViewById<TextView>(R.id.textUpdateStatus)
                            ?.setText(mOwn.getString(R.string.sStatusErrorWhileUpdatinf))
                    }
                    counter = 0
                }
                // The flag is cleared in the background coroutine before the finish runnable is
                // posted to the UI thread.
                UpdateState.isUpdating = false
                mOwn.activity?.runOnUiThread(UpdateFinishedRunnable(counter, mOwn))
            }
        }
    }
}

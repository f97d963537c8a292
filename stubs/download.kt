// Stand-in for a download library that no registry serves: an HTTP GET of url, with its userAgent,
// into dirPath + fileName on a background thread; the listeners are told on the main thread.
package download

import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

class Builder(val url: String, val dirPath: String, val fileName: String) {
    var userAgent = ""
}

class Failure(val cause: Exception)

interface Listener {
    fun onError(pError: Failure)

    fun onComplete()
}

class Request(private val builder: Builder) {
    var onStart: Runnable? = null
    var onFinish: Runnable? = null
    var onProgress: ((Long, Long) -> Unit)? = null

    fun start(listener: Listener) {
        val main = Handler(Looper.getMainLooper())
        thread {
            try {
                val connection = URL(builder.url).openConnection() as HttpURLConnection
                connection.setRequestProperty("User-Agent", builder.userAgent)
                connection.inputStream.use { input ->
                    main.post { onStart?.run() }
                    val total = connection.contentLengthLong
                    var bytes = 0L
                    File(builder.dirPath + builder.fileName).outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var count = input.read(buffer)
                        while (count >= 0) {
                            output.write(buffer, 0, count)
                            val done = bytes + count
                            main.post { onProgress?.invoke(done, total) }
                            bytes = done
                            count = input.read(buffer)
                        }
                    }
                }
                main.post {
                    onFinish?.run()
                    listener.onComplete()
                }
            } catch (e: IOException) {
                main.post { listener.onError(Failure(e)) }
            }
        }
    }
}

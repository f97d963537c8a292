// Stand-in for the download library that no registry serves: an HTTP GET of url, with User-Agent d,
// into dirPath + fileName on a background thread; l, m, j and the listener are told on the main thread.
package b2

import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

class d_2(val url: String, val dirPath: String, val fileName: String) {
    var d = ""
}

class a_2(private val builder: d_2) {
    var l: Runnable? = null
    var m: Runnable? = null
    var j: ((Long, Long) -> Unit)? = null

    fun d(listener: v1.a_2) {
        val main = Handler(Looper.getMainLooper())
        thread {
            try {
                val connection = URL(builder.url).openConnection() as HttpURLConnection
                connection.setRequestProperty("User-Agent", builder.d)
                connection.inputStream.use { input ->
                    main.post { l?.run() }
                    val total = connection.contentLengthLong
                    var bytes = 0L
                    File(builder.dirPath + builder.fileName).outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var count = input.read(buffer)
                        while (count >= 0) {
                            output.write(buffer, 0, count)
                            val done = bytes + count
                            main.post { j?.invoke(done, total) }
                            bytes = done
                            count = input.read(buffer)
                        }
                    }
                }
                main.post {
                    m?.run()
                    listener.b()
                }
            } catch (e: IOException) {
                main.post { listener.a(a1.a_2(e)) }
            }
        }
    }
}

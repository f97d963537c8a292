// Stand-in for the outside download library that StatusFragment calls by its short names (served
// by no registry): d_2 builds a download of url into dirPath + fileName, d being the User-Agent;
// a_2 runs it as an HTTP GET on a background thread and calls every listener on the main thread:
// l when the transfer starts, m when the file is written, j with the bytes so far and the total.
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
                if (connection.responseCode >= 400) throw IOException("HTTP " + connection.responseCode)
                main.post { l?.run() }
                val total = connection.contentLengthLong
                var bytes = 0L
                connection.inputStream.use { input ->
                    File(builder.dirPath + builder.fileName).outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var count = input.read(buffer)
                        while (count >= 0) {
                            output.write(buffer, 0, count)
                            bytes += count
                            val done = bytes
                            main.post { j?.invoke(done, total) }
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

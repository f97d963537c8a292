package util

import android.util.Log
import java.io.File
import java.io.IOException
import java.util.zip.ZipInputStream

class ZipExtractor {
    fun unzip(dirPath: String, name: String, destDir: String) {
        try {
            ZipInputStream(File(dirPath + name).inputStream()).use { zip ->
                var entry = zip.nextEntry
                while (entry != null) {
                    val file = File(destDir, entry.name)
                    if (entry.isDirectory) {
                        file.mkdirs()
                    } else {
                        file.parentFile?.mkdirs()
                        file.outputStream().use { zip.copyTo(it) }
                    }
                    entry = zip.nextEntry
                }
            }
        } catch (e: IOException) {
            Log.e("Callfilter", "Could not unzip", e)
        }
    }
}

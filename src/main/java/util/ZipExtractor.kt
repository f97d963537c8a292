package util

import java.io.File
import java.util.zip.ZipInputStream

class ZipExtractor {
    fun unzip(dirPath: String, name: String, destDir: String) {
        ZipInputStream(File(dirPath + name).inputStream()).use { zip ->
            for (entry in generateSequence { zip.nextEntry }) {
                val file = File(destDir, entry.name)
                if (entry.isDirectory) {
                    file.mkdirs()
                } else {
                    file.parentFile?.mkdirs()
                    file.outputStream().use { zip.copyTo(it) }
                }
            }
        }
    }
}

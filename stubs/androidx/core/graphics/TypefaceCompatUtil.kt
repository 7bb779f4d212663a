// Stand-in for androidx.core's typeface helper: maps a Uri's file read-only.
package androidx.core.graphics

import android.content.Context
import android.net.Uri

import java.io.FileInputStream
import java.io.IOException
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel

object TypefaceCompatUtil {
    // Null when the file cannot be opened.
    fun mmap(context: Context, uri: Uri): MappedByteBuffer? = try {
        context.contentResolver.openFileDescriptor(uri, "r")?.use { descriptor ->
            FileInputStream(descriptor.fileDescriptor).channel.use { it.map(FileChannel.MapMode.READ_ONLY, 0, it.size()) }
        }
    } catch (e: IOException) {
        null
    }
}

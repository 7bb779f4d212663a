/*
 * Shared test support: a lifecycle owner whose lifecycle throws if read, a callback that records
 * how a load ended, a font installer that writes the smallest file readMetadata accepts, a
 * ByteBuffer copier and a log capturer.
 */
package app

import emoji.FontMetadataLoader
import emojimetadata.EmojiMetadataStore
import fontprovider.FontProvider
import loading.LoadCallback

import android.content.Context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import org.robolectric.Robolectric

import java.io.File
import java.nio.ByteBuffer
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

// An owner whose lifecycle the observers never read.
val owner = object : LifecycleOwner {
    override val lifecycle: Lifecycle get() = throw UnsupportedOperationException()
}

class RecordingCallback : LoadCallback {
    /**
     * Volatile because a load may report from a pool thread.
     */
    @Volatile var store: EmojiMetadataStore? = null
    @Volatile var error: Throwable? = null

    override fun onLoaded(store: EmojiMetadataStore) {
        this.store = store
    }

    override fun onFailed(error: Throwable) {
        this.error = error
    }
}

// Installs the font provider; saves a font whose one table (tag) holds a data map Emji with data.
fun installFont(context: Context, tag: String? = "meta", data: ByteArray = byteArrayOf(7, 8, 9)) {
    Robolectric.setupContentProvider(FontProvider::class.java, FontMetadataLoader.AUTHORITY)
    // With a null tag only the provider is installed and no font file is saved.
    if (tag == null) return
    // Traced against EmojiSupport.readMetadata: the table count 1 sits at offset 4, and the one
    // table record at 12 gives offset 28 at byte 20. At 28+12=40 the map count is 1. The Emji map
    // at 44 holds offset 28 and the length, so the data starts at 28+28=56. The tag must be
    // exactly four bytes to keep this layout.
    val font = ByteBuffer.allocate(56 + data.size).putInt(0x10000).putShort(1).position(12)
        .put(tag.toByteArray()).putInt(0).putInt(28).putInt(28 + data.size)
        .putInt(0).putInt(0).putInt(0).putInt(1).put("Emji".toByteArray()).putInt(28).putInt(data.size).put(data)
    File(context.filesDir, FontMetadataLoader.QUERY).writeBytes(font.array())
}

/**
 * Copies the remaining bytes through a duplicate, so the buffer's own position does not move.
 */
fun ByteBuffer.bytes() = ByteArray(remaining()).also { duplicate().get(it) }

fun captureLog(name: String): List<String> {
    val messages = ArrayList<String>()
    // The handler stays on the named logger after the call returns, and keeps only each record's
    // message text.
    Logger.getLogger(name).addHandler(object : Handler() {
        override fun publish(record: LogRecord) { messages += record.message }
        override fun flush() {}
        override fun close() {}
    })
    return messages
}

/*
 * Fetches the emoji font through a content provider. load stores the callback under the lock, then
 * queues the load on the executor. retrieveFontEntry reads the provider's first row into a URI and
 * a result code. cleanUp clears the callback and executor under the same lock. The executor must
 * be assigned before load.
 */
package emoji

import app.callbacks.UiTaskRunner

import loading.LoadCallback

import android.content.Context
import android.net.Uri

import java.util.concurrent.Executor

class FontEntry(val uri: Uri, val resultCode: Int)

// Loads the emoji font's metadata from the font provider on its executor (UiTaskRunner 2).
class FontMetadataLoader(val context: Context) {
    val lock = Any()
    var callback: LoadCallback? = null
    var executor: Executor? = null

    fun load(callback: LoadCallback) {
        synchronized(lock) { this.callback = callback }
        // Throws NullPointerException if no executor was assigned, after the callback is already
        // stored.
        executor!!.execute(UiTaskRunner(2, this))
    }

    // Asks the provider for the font; result code 0 when it has it.
    fun retrieveFontEntry(): FontEntry {
        val cursor = context.contentResolver.query(
            Uri.parse("content://$AUTHORITY"), null, "query = ?", arrayOf(QUERY), null,
        ) ?: throw IllegalStateException("fetchFonts failed (null result)")
        // use closes the cursor both on return and when a check below throws.
        cursor.use {
            // Only the first row is read, and an empty result is an error rather than a default.
            if (!it.moveToFirst()) {
                throw IllegalStateException("fetchFonts failed (empty result)")
            }
            val uri = Uri.parse(it.getString(it.getColumnIndexOrThrow(COLUMN_FILE_URI)))
            // Both columns must exist; getColumnIndexOrThrow throws IllegalArgumentException if
            // either is missing.
            return FontEntry(uri, it.getInt(it.getColumnIndexOrThrow(COLUMN_RESULT_CODE)))
        }
    }

    fun cleanUp() {
        synchronized(lock) {
            callback = null
            executor = null
        }
    }

    companion object {
        const val AUTHORITY = "com.google.android.gms.fonts"
        const val QUERY = "emojicompat-emoji-font"
        const val COLUMN_FILE_URI = "file_uri"
        const val COLUMN_RESULT_CODE = "result_code"
    }
}

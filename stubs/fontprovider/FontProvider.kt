// Stand-in for the phone's font provider app: serves the files in its files folder by the query's name.
package fontprovider

import emoji.FontMetadataLoader

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor

import java.io.File

class FontProvider : ContentProvider() {
    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val name = selectionArgs!![0]
        val cursor = MatrixCursor(arrayOf(FontMetadataLoader.COLUMN_FILE_URI, FontMetadataLoader.COLUMN_RESULT_CODE))
        cursor.addRow(arrayOf<Any>(Uri.withAppendedPath(uri, name).toString(), if (file(name).exists()) 0 else 1))
        return cursor
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(uri.lastPathSegment!!), ParcelFileDescriptor.MODE_READ_ONLY)

    private fun file(name: String) = File(context!!.filesDir, name)

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}

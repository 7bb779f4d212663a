package typefaces

import emoji.FontEntry

import android.content.Context
import android.graphics.Typeface

import java.io.IOException

class TypefaceCreator {
    // Builds the typeface from the first font's file; null when it cannot be opened.
    fun createFromFontInfo(context: Context, fonts: Array<FontEntry>, style: Int): Typeface? {
        val typeface = try {
            context.contentResolver.openFileDescriptor(fonts[0].uri, "r")?.use {
                Typeface.Builder(it.fileDescriptor).build()
            }
        } catch (e: IOException) {
            null
        }
        return if (typeface != null && style != 0) Typeface.create(typeface, style) else typeface
    }

    companion object {
        val impl = TypefaceCreator()
    }
}

package support

import java.io.IOException
import java.nio.ByteBuffer

object EmojiSupport {
    private const val META_TAG = 0x6D657461 // "meta"
    private const val EMJI_TAG = 0x456D6A69 // "Emji"

    // android.os.Trace takes section names of up to 127 characters.
    fun traceSectionName(name: String): String = name.take(127)

    // Returns the Emji map of the font's meta table, as a slice of the buffer.
    fun readMetadata(buffer: ByteBuffer): ByteBuffer {
        val font = buffer.duplicate()
        val numTables = font.getShort(4).toInt() and 0xFFFF
        for (i in 0 until numTables) {
            val record = 12 + 16 * i
            if (font.getInt(record) != META_TAG) {
                continue
            }
            val table = font.getInt(record + 8)
            for (j in 0 until font.getInt(table + 12)) {
                val map = table + 16 + 12 * j
                if (font.getInt(map) == EMJI_TAG) {
                    font.position(table + font.getInt(map + 4))
                    font.limit(font.position() + font.getInt(map + 8))
                    return font.slice()
                }
            }
        }
        throw IOException("Cannot read metadata.")
    }
}

/*
 * Holds a loaded emoji typeface together with the metadata bytes read from it.
 */
package emojimetadata

import android.graphics.Typeface

import java.nio.ByteBuffer

class EmojiMetadataStore(val typeface: Typeface, val metadata: ByteBuffer)

package fontconfig

import emoji.FontMetadataLoader

import android.content.Context

class FontConfig(val loader: FontMetadataLoader)

object FontConfigFactory {
    // Null when no font provider answers for the authority.
    fun create(context: Context): FontConfig? {
        val client = context.contentResolver.acquireContentProviderClient(FontMetadataLoader.AUTHORITY) ?: return null
        client.close()
        return FontConfig(FontMetadataLoader(context))
    }
}

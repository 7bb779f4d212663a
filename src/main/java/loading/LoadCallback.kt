package loading

import emojimetadata.EmojiMetadataStore

// The app implements it to hear how the emoji metadata load ended.
interface LoadCallback {
    fun onLoaded(store: EmojiMetadataStore)

    fun onFailed(error: Throwable)
}

package emoji

import emojimetadata.EmojiMetadataStore
import loading.LoadCallback

import java.util.concurrent.ThreadPoolExecutor

// Forwards to the callback, then shuts the pool down, also when the callback throws.
class ExecutorLoadCallback(private val callback: LoadCallback, private val pool: ThreadPoolExecutor) : LoadCallback {
    override fun onLoaded(store: EmojiMetadataStore) {
        try {
            callback.onLoaded(store)
        } finally {
            pool.shutdown()
        }
    }

    override fun onFailed(error: Throwable) {
        try {
            callback.onFailed(error)
        } finally {
            pool.shutdown()
        }
    }
}

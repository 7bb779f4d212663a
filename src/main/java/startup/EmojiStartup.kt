/*
 * Carries the context from which emoji loading is started.
 */
package startup

import android.content.Context

class EmojiStartup(val context: Context)

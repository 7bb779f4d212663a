package handlers

import android.os.Handler
import android.os.Looper

// Hands its messages to the given callback.
class MessageHandler(looper: Looper, callback: Handler.Callback) : Handler(looper, callback)

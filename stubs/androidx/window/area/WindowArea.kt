// Stand-in for androidx.window's window areas: no rear display here, so each session ends at once.
package androidx.window.area

fun interface WindowAreaSessionCallback {
    fun onSessionEnded(t: Throwable?)
}

fun interface WindowAreaPresentationSessionCallback {
    fun onSessionEnded(t: Throwable?)
}

class WindowAreaControllerImpl {
    class RearDisplaySessionConsumer(val callback: WindowAreaSessionCallback) {
        companion object {
            fun endSession(consumer: RearDisplaySessionConsumer?) = consumer!!.callback.onSessionEnded(null)
        }
    }

    companion object {
        fun endSession(callback: WindowAreaSessionCallback?) = callback!!.onSessionEnded(null)

        fun endSession(callback: WindowAreaPresentationSessionCallback?) = callback!!.onSessionEnded(null)
    }
}

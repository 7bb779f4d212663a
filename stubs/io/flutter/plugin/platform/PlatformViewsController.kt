// Stand-in for Flutter's platform views controller: the views that it holds.
package io.flutter.plugin.platform

fun interface PlatformView {
    fun dispose()
}

class PlatformViewsController {
    val views = ArrayList<PlatformView>()

    companion object {
        fun disposeViews(controller: PlatformViewsController?) {
            controller!!.views.forEach { it.dispose() }
            controller.views.clear()
        }
    }
}

// Stand-in for androidx.window's extension backend: no fold here, so a layout has no display features.
package androidx.window.layout.adapter.extensions

import consumers.LayoutConsumer

object ExtensionWindowBackendApi0 {
    fun reportLayout(consumer: LayoutConsumer?) = consumer!!.accept(emptyList<Any>())
}

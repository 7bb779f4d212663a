package app.lifecycle.observers

import java.util.concurrent.CopyOnWriteArrayList

// A source of menu items; UiTaskRunner 20 casts each one to its provider.
interface MenuItemSource

open class MenuSourceHost {
    val sources = CopyOnWriteArrayList<MenuItemSource>()

    fun removeSource(source: MenuItemSource?) {
        sources.remove(source)
    }
}

// Stand-in for androidx.appcompat's Toolbar: the platform Toolbar with its menu sources.
package androidx.appcompat.widget

import app.lifecycle.observers.MenuSourceHost

import android.content.Context
import android.view.MenuItem

class Toolbar(context: Context) : android.widget.Toolbar(context) {
    // The items that the sources added on the last pass.
    var providedMenuItems = ArrayList<MenuItem>()
    val menuSourceHost = MenuSourceHost()

    val currentMenuItems get() = ArrayList((0 until menu.size()).map { menu.getItem(it) })
}

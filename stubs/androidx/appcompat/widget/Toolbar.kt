// Stand-in for androidx.appcompat's Toolbar: the platform Toolbar with its menu sources.
package androidx.appcompat.widget

import app.lifecycle.observers.MenuSourceHost

import android.content.Context
import android.view.Menu
import android.view.MenuItem

class Toolbar(context: Context) : android.widget.Toolbar(context) {
    // The items that the sources added on the last pass.
    var R = ArrayList<MenuItem>()
    val Q = MenuSourceHost()

    fun m(): Menu = menu

    fun k(): ArrayList<MenuItem> = ArrayList((0 until menu.size()).map { menu.getItem(it) })
}

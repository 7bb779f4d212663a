// Stand-in for androidx.fragment's classes as this app's build names them.
package androidx.fragment.app

import app.lifecycle.observers.MenuItemSource

import android.app.SharedElementCallback
import android.view.Menu
import android.view.MenuInflater
import android.view.View

// Adds one option item, with its own id, for each title that its fragments hold.
class FragmentManager(private vararg val titles: String) {
    fun dispatchCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        for (title in titles) {
            menu.add(Menu.NONE, View.generateViewId(), Menu.NONE, title)
        }
    }
}

class FragmentMenuSource(val fragmentManager: FragmentManager) : MenuItemSource

open class I_2(private val enterTransitionCallback: SharedElementCallback? = null) {
    open fun getEnterTransitionCallback(): SharedElementCallback? = enterTransitionCallback
}

// An operation on fragment c, with the effects that it still runs.
class E0(val c: I_2) {
    val effects: MutableList<Any> = ArrayList()

    fun c(effect: Any) {
        effects.remove(effect)
    }
}

class AnimationInfo(val a: E0)

class e_2(val c: AnimationInfo)

class n_2(val o: Boolean)

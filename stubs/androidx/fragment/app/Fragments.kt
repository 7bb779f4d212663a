// Stand-in for androidx.fragment's fragments, operations, effects and menu source.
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

open class Fragment(private val enterTransitionCallback: SharedElementCallback? = null) {
    open fun getEnterTransitionCallback(): SharedElementCallback? = enterTransitionCallback
}

// An operation on a fragment, with the effects that it still runs.
class Operation(val fragment: Fragment) {
    val effects: MutableList<Any> = ArrayList()

    fun completeEffect(effect: Any) {
        effects.remove(effect)
    }
}

class AnimationInfo(val operation: Operation)

class AnimationEffect(val animationInfo: AnimationInfo)

class TransitionEffect(val isPop: Boolean)

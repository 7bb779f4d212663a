/*
 * An open base that holds a list of pending actions and an active-request slot.
 */
package pending

import actions.PendingAction

open class PendingActionQueue {
    val pendingActions: MutableList<PendingAction> = ArrayList()
    var activeRequest: Any? = null
}

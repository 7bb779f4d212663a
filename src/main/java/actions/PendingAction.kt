/*
 * Wraps one runnable so it can sit in a pending-action list.
 */
package actions

class PendingAction(val runnable: Runnable)

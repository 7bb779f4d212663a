/*
 * Two independent flags, volatile so that a write on one thread is seen on another.
 */
package runstate

class RunState {
    @Volatile var completed = false
    @Volatile var cancelled = false
}

// Stand-in for androidx's process lifecycle owner (K_2) and its registry (w_2), as this app's build names them.
package androidx.lifecycle

class w_2 {
    var state = Lifecycle.State.INITIALIZED

    fun e(event: Lifecycle.Event) {
        state = event.targetState
    }
}

// k: started count, l: resumed count, m: pause sent, n: stop sent.
class K_2 {
    var k = 0
    var l = 0
    var m = false
    var n = false
    val p = w_2()
}

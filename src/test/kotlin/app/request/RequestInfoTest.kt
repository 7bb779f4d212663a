/*
 * Tests RequestInfo's round trip through a Parcel and CREATOR, its toString form, and its copy
 * constructor, which takes a new timestamp, keeps the same Params object and throws
 * NullPointerException for a null source.
 */
package app.request

import android.os.Parcel

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestInfoTest {
    private val params = Params().apply { put("id", "7") }
    private val info = RequestInfo("get", params, "web", 5L)

    @Test
    fun comesBackFromParcelThroughCreator() {
        val parcel = Parcel.obtain()
        info.writeToParcel(parcel, 0)
        // Writing leaves the position at the end of the data, so without this rewind CREATOR would
        // read past what was written.
        parcel.setDataPosition(0)
        val back = RequestInfo.CREATOR.createFromParcel(parcel) as RequestInfo
        assertEquals(listOf("get", params, "web", 5L), listOf(back.name, back.params, back.origin, back.timestamp))
    }

    @Test
    fun printsAndCopiesWithNewTimestamp() {
        assertEquals("origin=web,name=get,params={}", RequestInfo("get", Params(), "web", 1L).toString())
        val copy = RequestInfo(info, 9L)
        assertEquals(listOf("get", "web", 9L), listOf(copy.name, copy.origin, copy.timestamp))
        assertSame(params, copy.params)
        assertThrows(NullPointerException::class.java) { RequestInfo(null, 1L) }
    }
}

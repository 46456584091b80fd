/*
 * Exercises NotifyProvider under the authority it is set up with here. It runs insert, bulkInsert,
 * update, query and delete on heads_notify, and an insert to an unknown path. It also inserts into
 * app_detail, which AppDetailDatabase's DAO must then read back as checked. A successful insert
 * returns the URI it was given, and a failed one returns null.
 */
package com.dalriro.provider

import android.content.ContentValues
import android.net.Uri
import com.dalriro.kt.db.database.AppDetailDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NotifyProviderTest {
    private val provider = Robolectric.setupContentProvider(NotifyProvider::class.java, "com.dalriro.notifyblocker")
    private val heads = Uri.parse("content://com.dalriro.notifyblocker/heads_notify")

    /**
     * Builds a row whose _id and notify_id both equal id and whose post time is 1000 times id,
     * e.g. 2000 for id 2.
     */
    private fun row(id: Int) = ContentValues().apply {
        put("_id", id); put("pkg_name", "com.example.chat"); put("notify_id", id); put("notify_post_time", 1000L * id)
    }

    @Test
    fun crudOnATableAndAFailedInsertReportedAsFailure() {
        assertEquals(heads, provider.insert(heads, row(1)))
        // The same primary key again: the row is not written, and the insert says so.
        assertNull(provider.insert(heads, row(1)))
        // Row 1 already exists from the first insert, so only row 2 is written and the reported
        // count is 1.
        assertEquals(1, provider.bulkInsert(heads, arrayOf(row(1), row(2))))
        assertEquals(1, provider.update(heads, ContentValues().apply { put("notify_title", "Hi") }, "_id = ?", arrayOf("2")))
        provider.query(heads, arrayOf("notify_title"), "notify_id = ?", arrayOf("2"), null)!!.use {
            it.moveToFirst()
            assertEquals("Hi", it.getString(0))
        }
        // No selection deletes every row, here ids 1 and 2.
        assertEquals(2, provider.delete(heads, null, null))
        // A path outside the provider's tables yields null, the same failure result as the
        // duplicate key.
        assertNull(provider.insert(Uri.parse("content://com.dalriro.notifyblocker/other"), row(3)))
    }

    @Test
    fun appDetailIsTheAppsOwnBlockList() {
        val appDetail = Uri.parse("content://com.dalriro.notifyblocker/app_detail")
        val values = ContentValues().apply { put("pkg_name", "com.example.mail"); put("checked", 1); put("sys_app", 0); put("time", 5L) }
        assertEquals(appDetail, provider.insert(appDetail, values))
        val dao = AppDetailDatabase.getInstance(RuntimeEnvironment.getApplication()).getAppDetailDao()
        assertTrue(runBlocking { dao.getByPackage("com.example.mail") }!!.isChecked)
    }
}

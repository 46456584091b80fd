/*
 * Exercises AppRepository and the app detail DAO against an in-memory Room database. setUp builds
 * a new one for each test and tearDown closes it, so no rows carry over between tests.
 * allowMainThreadQueries lets non-suspending DAO calls run on the test thread inside runBlocking.
 * The tests insert AppDetail rows keyed by package and check replacement, deletion, time
 * filtering, counting, top-list order and updateAll.
 */
package com.dalriro.kt.db.repository

import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import com.dalriro.kt.db.database.AppDetailDatabase
import kotlinx.coroutines.runBlocking
import model.AppDetail
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppRepositoryTest {
    private lateinit var database: AppDetailDatabase
    private lateinit var repository: AppRepository

    @Before
    fun setUp() {
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDetailDatabase::class.java)
            .allowMainThreadQueries().build()
        repository = AppRepository(database.appDetailDao)
    }

    @After
    fun tearDown() = database.close()

    @Test
    fun aNewChoiceReplacesTheOldOneAndDeleteRemovesIt() = runBlocking {
        repository.insertApp(AppDetail("com.example.chat", isChecked = true))
        // The same package is inserted twice, so the second row replaces the first and a single
        // row with isChecked false remains.
        repository.insertApp(AppDetail("com.example.chat", isChecked = false))
        assertEquals(listOf(false), repository.getAllApps().map { it.isChecked })
        repository.deleteAppByPackage("com.example.chat")
        assertTrue(repository.getAllApps().isEmpty())
    }

    @Test
    fun newAppsBlockedCountAndTopListFollowTheirQueries() = runBlocking {
        // a, b and d are blocked and c is not. getAppsAfter(100) leaves out a, because 100 is not
        // after 100. countAll counts a, b and d, giving 3. topList(0, 2) orders the blocked apps
        // by time, newest first: d at 400, then b at 300.
        repository.insertApp(AppDetail("a", isChecked = true, time = 100))
        repository.insertApp(AppDetail("b", isChecked = true, time = 300))
        repository.insertApp(AppDetail("c", isChecked = false, time = 200))
        repository.insertApp(AppDetail("d", isChecked = true, time = 400))
        val dao = database.appDetailDao
        // Only apps seen after the time count as new.
        assertEquals(setOf("b", "c", "d"), repository.getAppsAfter(100).map { it.pkg }.toSet())
        // Blocked apps only, the newest first and no more than asked for.
        assertEquals(3, dao.countAll())
        assertEquals(listOf("d", "b"), dao.topList(0, 2).map { it.pkg })
        // updateAll changes the rows that exist and adds none.
        assertEquals(1, dao.updateAll(listOf(AppDetail("a", isChecked = false), AppDetail("z", isChecked = true))))
        assertEquals(2, dao.countAll())
        assertNull(repository.getAppByPackage("z"))
    }
}

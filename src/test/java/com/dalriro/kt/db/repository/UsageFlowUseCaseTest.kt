/*
 * Checks, on Robolectric with in-memory Room databases, that HourlyUsageUseCase reports one day's
 * screen time and notification count together, and that TimeUsageRepository closes an open screen
 * period only once. setUp builds both databases fresh for every test and passes their repositories
 * into the use case, and tearDown closes them. The first test stores notifications and time
 * periods around a fixed day start, then reads the first value of the use case's flow. The second
 * test locks twice and reads back the one period that results.
 */
package com.dalriro.kt.db.repository

import androidx.room.Room
import com.dalriro.kt.db.database.NotifyUsageDatabase
import com.dalriro.kt.db.database.TimeUsageDatabase
import com.dalriro.kt.ui.home.viewmodel.HourlyUsageUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import model.NotifyUsage
import model.TimeUsage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import result.Result

@RunWith(RobolectricTestRunner::class)
class UsageFlowUseCaseTest {
    /**
     * day is the epoch-millisecond start passed to the use case and to getTimeUsage, and every
     * timestamp below is an offset from it; hour is 3,600,000 ms.
     */
    private val day = 1_700_000_000_000L
    private val hour = 3_600_000L
    private lateinit var notifyDatabase: NotifyUsageDatabase
    private lateinit var timeDatabase: TimeUsageDatabase
    private lateinit var timeRepository: TimeUsageRepository
    private lateinit var useCase: HourlyUsageUseCase

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        // allowMainThreadQueries stops Room from rejecting DAO calls made straight from the
        // runBlocking test thread.
        notifyDatabase = Room.inMemoryDatabaseBuilder(context, NotifyUsageDatabase::class.java).allowMainThreadQueries().build()
        timeDatabase = Room.inMemoryDatabaseBuilder(context, TimeUsageDatabase::class.java).allowMainThreadQueries().build()
        timeRepository = TimeUsageRepository(timeDatabase.getTimeUsageDao())
        // The use case gets the same repository the tests write through, so rows inserted with
        // timeRepository are the ones it reads.
        useCase = HourlyUsageUseCase(timeRepository, NotifyUsageRepository(notifyDatabase.getNotifyUsageDao()), Dispatchers.IO)
    }

    @After
    fun tearDown() {
        notifyDatabase.close()
        timeDatabase.close()
    }

    @Test
    fun theDaysNotificationsAndScreenTimeComeBackTogether() = runBlocking {
        val notifyDao = notifyDatabase.getNotifyUsageDao()
        notifyDao.insert(NotifyUsage(day + hour, "com.example.chat", false, false))
        notifyDao.insert(NotifyUsage(day + 2 * hour, "android", true, false))
        // Left out: an ongoing notification, and one from the day before.
        notifyDao.insert(NotifyUsage(day + 3 * hour, "com.example.music", false, true))
        notifyDao.insert(NotifyUsage(day - hour, "com.example.chat", false, false))
        // Half of the first period falls on the day; the open period (type 0) is not read.
        timeRepository.insertTimeUsage(TimeUsage(day - hour / 2, day + hour / 2, 1))
        timeRepository.insertTimeUsage(TimeUsage(day + 5 * hour, day + 6 * hour, 1))
        timeRepository.insertTimeUsage(TimeUsage(day + 7 * hour, 0, 0))

        // Expected screen time is 0.5 h (the part of the first period from day to day + hour/2)
        // plus 1 h (5 h to 6 h), giving hour * 3 / 2 = 5,400,000 ms. Expected notifications are 2,
        // the ones at 1 h and 2 h.
        assertEquals(Result.Success(hour * 3 / 2 to 2), useCase(day).first())
    }

    @Test
    fun lockingEndsTheOpenPeriodOnce() = runBlocking {
        timeRepository.insertTimeUsage(TimeUsage(day + hour, 0, 0))
        // updateTimeUsage returns how many rows it changed, here 1: the open period that started
        // at day + hour now ends at day + 2 * hour.
        assertEquals(1, timeRepository.updateTimeUsage(day + 2 * hour, 1))
        // A second lock finds no open period and leaves the first end in place.
        assertEquals(0, timeRepository.updateTimeUsage(day + 3 * hour, 1))
        // Exactly one period is stored, and its end is still the one from the first lock.
        assertEquals(listOf(day + hour to day + 2 * hour),
            timeRepository.getTimeUsage(day).first().map { it.startTime to it.endTime })
    }
}

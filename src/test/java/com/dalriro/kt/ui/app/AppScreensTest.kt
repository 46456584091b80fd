/*
 * Exercises the app list, the select-apps screen, one app's notification screen and the share-apps
 * screen on Robolectric, against two fake installed apps, Chat and Mail. setUp resets state and
 * installs both through the shadow package manager, each with a launcher activity and a small text
 * file as its apk. It also clears the installed-app list that AppBlockUtils caches, and that list
 * is cleared again after each test. Block choices are checked through the AppDetail DAO. Shares
 * are checked by reading what the FileProvider URI in the started chooser returns. Most steps poll
 * with waitUntil because lists fill off the main thread.
 */
package com.dalriro.kt.ui.app

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.block.SelectableAppInfo
import com.dalriro.kt.ScreenTesting.app
import com.dalriro.kt.ScreenTesting.block
import com.dalriro.kt.ScreenTesting.clickRow
import com.dalriro.kt.ScreenTesting.findText
import com.dalriro.kt.ScreenTesting.firstOf
import com.dalriro.kt.ScreenTesting.freshStart
import com.dalriro.kt.ScreenTesting.texts
import com.dalriro.kt.ScreenTesting.waitUntil
import com.dalriro.kt.db.database.AppDetailDatabase
import com.dalriro.kt.db.database.BlockNotifyDatabase
import com.dalriro.kt.ui.app.manager.ShareAppsActivity
import com.dalriro.kt.ui.app.manager.ShareAppsDialog
import com.dalriro.kt.ui.app.notify.AppNotifyActivity
import com.dalriro.kt.ui.app.select.SelectAppsActivity
import com.dalriro.kt.ui.app.select.SelectAppsAdapter
import com.dalriro.kt.ui.app.select.SelectViewModel
import com.dalriro.kt.ui.home.FunctionCard
import com.dalriro.kt.ui.main.MainEmptyFragment
import com.dalriro.loader.AppBlockUtils
import com.dalriro.notifyblocker.R
import com.dalriro.ui.app.AppListActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.io.File
import java.util.zip.ZipInputStream
import kotlinx.coroutines.runBlocking
import model.AppDetail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import ui.recycler.GridDividerDecoration

/** The app list, the select-apps screen, one app's screen and the share-apps screen, on apps installed on the device. */
@RunWith(RobolectricTestRunner::class)
class AppScreensTest {
    /**
     * A getter, so each use calls getInstance again instead of keeping one DAO in the test
     * instance.
     */
    private val dao get() = AppDetailDatabase.getInstance(app).getAppDetailDao()

    /**
     * Installs a package with a label and a launcher activity in the shadow package manager.
     */
    private fun install(pkg: String, label: String) {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label
                // The apk path points to a cache file holding "apk of <pkg>", so the share tests
                // can compare the shared bytes with that text.
                sourceDir = File(app.cacheDir, "$pkg.apk").apply { writeText("apk of $pkg") }.path }
        })
        val main = ComponentName(pkg, "$pkg.Main")
        pm.addActivityIfNotPresent(main)
        // Gives the package a MAIN/LAUNCHER activity, like an app that can be opened from the home
        // screen.
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /**
     * Returns the stored AppDetail for the package, or null when none is stored.
     */
    private fun stored(pkg: String) = runBlocking { dao.getByPackage(pkg) }

    @Before
    fun setUp() {
        freshStart()
        install("com.example.chat", "Chat")
        install("com.example.mail", "Mail")
        // Clearing the cache after installing makes the screens read the list again with Chat and
        // Mail in it.
        forgetInstalledApps()
    }

    /** The installed apps are read once per process: not those of an earlier test, nor ours for a later one. */
    @After
    fun forgetInstalledApps() {
        // installedApps is a static field, so set is given null as the receiver; an empty list
        // replaces whatever an earlier screen cached.
        AppBlockUtils::class.java.getDeclaredField("installedApps").apply { isAccessible = true }
            .set(null, emptyList<Any>())
    }

    @Test
    fun installedAppsAreListedAndTheirBlockChoiceIsStored() {
        val activity = Robolectric.buildActivity(AppListActivity::class.java, AppListActivity.createIntent(app, 1)).setup().get()
        val screen = activity.window.decorView
        waitUntil("the installed apps listed") { texts(screen).containsAll(listOf("Chat", "Mail")) }
        // New user apps start blocked and are stored so.
        assertTrue(stored("com.example.chat")!!.isChecked)

        // Unchecking applies at once.
        clickRow(screen, "Chat")
        // Unchecking stores false without a dialog; the wait covers the asynchronous write.
        waitUntil("unchecked Chat stored") { stored("com.example.chat")?.isChecked == false }

        // Checking asks first; "Block" confirms.
        clickRow(screen, "Chat")
        // The dialog's confirming action is on its negative button, so that button is clicked to
        // store the check.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitUntil("checked Chat stored") { stored("com.example.chat")?.isChecked == true }
    }

    /** A tab whose view is created again, the fragment living on, fills its new list once for each new app list. */
    @Test
    fun anAppTabWhoseViewIsCreatedAgainFillsItsListOncePerUpdate() {
        val activity = Robolectric.buildActivity(AppListActivity::class.java, AppListActivity.createIntent(app, 1)).setup().get()
        waitUntil("the installed apps listed") { texts(activity.window.decorView).containsAll(listOf("Chat", "Mail")) }
        val fragments = activity.supportFragmentManager
        // Exactly one UserAppFragment is expected; single() fails otherwise.
        val tab = fragments.fragments.filterIsInstance<UserAppFragment>().single()
        // Detaching and attaching again destroys and rebuilds the tab's view while the same
        // fragment instance stays.
        fragments.beginTransaction().detach(tab).commitNow()
        fragments.beginTransaction().attach(tab).commitNow()
        waitUntil("the apps listed again") { texts(tab.requireView()).containsAll(listOf("Chat", "Mail")) }

        // Counts onChanged calls on the adapter of the rebuilt view's list, which registers only
        // after the refill above.
        var fills = 0
        firstOf(tab.requireView(), RecyclerView::class.java)!!.adapter!!.registerAdapterDataObserver(
            object : RecyclerView.AdapterDataObserver() { override fun onChanged() { fills++ } })
        tab.refreshApps()
        waitUntil("the list filled") { fills >= 1 }
        // About 400 ms of idling (20 rounds of 20 ms) gives a late second fill time to arrive
        // before the count is checked as exactly 1.
        repeat(20) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        assertEquals(1, fills)
    }

    @Test
    fun searchingTheAppListShowsTheMatchingApps() {
        val activity = Robolectric.buildActivity(AppListActivity::class.java, AppListActivity.createIntent(app, 1)).setup().get()
        val screen = activity.window.decorView
        waitUntil("the installed apps listed") { texts(screen).containsAll(listOf("Chat", "Mail")) }

        // The gk view is clicked first; after that, the first SearchView on the screen gets the
        // query "mail", submitted.
        screen.findViewById<View>(R.id.gk).performClick()
        firstOf(screen, SearchView::class.java)!!.setQuery("mail", true)
        waitUntil("the matching app shown") { texts(screen).contains("Mail") }
        // The filter must also drop Chat, not just keep Mail.
        assertFalse(texts(screen).contains("Chat"))
    }

    @Test
    fun selectingAndConfirmingStoresTheAppsAsBlocked() {
        // Mail is stored as not blocked, so the final assertion shows that confirming is what
        // changes it.
        runBlocking { dao.insert(AppDetail("com.example.mail", false)) }
        val activity = Robolectric.buildActivity(SelectAppsActivity::class.java).setup().get()
        val screen = activity.window.decorView
        waitUntil("the apps listed") { texts(screen).contains("Mail") }

        // A tap right after the list is set again, before the next layout, has no row position: it is ignored.
        val apps: List<SelectableAppInfo> = ViewModelProvider(activity)[SelectViewModel::class.java].visibleApps.value!!
        // The adapter is handed the same list again, which leaves the rows without layout
        // positions until the next layout pass.
        val list = activity.getBinding().recyclerView
        (list.adapter as SelectAppsAdapter).setApps(apps)
        clickRow(screen, "Mail")
        // The ignored tap leaves Mail unselected in the view model's list.
        assertFalse(apps.first { it.pkgName == "com.example.mail" }.isSelected)
        // Once the pending updates are laid out, taps have positions again.
        waitUntil("the rows placed again") { !list.hasPendingAdapterUpdates() }

        // This tap selects Mail, and the confirm button appears only after that.
        clickRow(screen, "Mail")
        val fab = activity.getBinding().fab
        waitUntil("the confirm button shown") { fab.isShown }
        fab.performClick()
        waitUntil("the screen closed") { activity.isFinishing }
        // Confirming stores Mail as checked, which means blocked.
        assertTrue(stored("com.example.mail")!!.isChecked)
    }

    /** The share-apps screen as Home's card opens it. */
    private fun openShareApps(): View {
        // openCard only starts an activity; its intent is taken from the started queue and used to
        // build ShareAppsActivity.
        FunctionCard.openCard(app, 11)
        val intent = shadowOf(app).nextStartedActivity!!
        val screen = Robolectric.buildActivity(ShareAppsActivity::class.java, intent).setup().get().window.decorView
        waitUntil("the installed apps listed") { texts(screen).containsAll(listOf("Chat", "Mail")) }
        return screen
    }

    /** The content URI of the app's FileProvider that the started share chooser carries. */
    private fun sharedStream(): Uri {
        var chooser: Intent? = null
        // The assignment runs inside the condition, so each poll takes the next started activity
        // until one exists.
        waitUntil("the share chooser started") { chooser = shadowOf(app).nextStartedActivity; chooser != null }
        // The chooser wraps the send intent under EXTRA_INTENT, and the shared content URI is in
        // that intent's EXTRA_STREAM.
        val uri = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.dalriro.notifyblocker.fileprovider", uri.authority)
        return uri
    }

    @Test
    fun sharingOneAppSendsItsApkThroughTheFileProvider() {
        clickRow(openShareApps(), "Chat")
        (ShadowDialog.getLatestDialog() as ShareAppsDialog).mBinding.option1.performClick()
        // The stream must return exactly the text written as Chat's apk file in install.
        assertEquals("apk of com.example.chat", app.contentResolver.openInputStream(sharedStream())!!.use { it.reader().readText() })
    }

    @Test
    fun sharingSeveralAppsSendsOneZipOfTheirApks() {
        val screen = openShareApps()
        // A long press on a row starts the selection.
        assertTrue((findText(screen, "Chat")!!.parent as View).performLongClick())
        clickRow(screen, "Mail")
        var share: View? = null
        // The share action is found by the menu_share text once selection mode shows it, so the
        // lookup is polled.
        waitUntil("the share action shown") { share = findText(screen, app.getString(R.string.menu_share)); share != null }
        share!!.performClick()
        // Each entry's data is read up to the end of that entry, so the map pairs every entry name
        // with its apk text.
        val entries = ZipInputStream(app.contentResolver.openInputStream(sharedStream())).use { zip ->
            generateSequence { zip.nextEntry }.associate { it.name to zip.reader().readText() }
        }
        // Each entry is named from the app label followed by "-0.apk".
        assertEquals(mapOf("Chat-0.apk" to "apk of com.example.chat", "Mail-0.apk" to "apk of com.example.mail"), entries)
    }

    @Test
    fun oneAppsScreenShowsItsBlockedNotificationsItsStoredSwitchAndClearsToOneEmptyPage() {
        // Chat is stored as blocked, so the switch is expected to start checked.
        runBlocking { dao.insert(AppDetail("com.example.chat", true)) }
        block("com.example.chat", 1, "Ann", "Lunch at noon?")
        block("com.example.chat", 2, "Bob", "See you")
        // A notification from another app, which this screen must not list.
        block("com.example.mail", 3, "Offer", "Not this app")
        // extras_pkg_name tells AppNotifyActivity which app's notifications to show.
        val intent = Intent(app, AppNotifyActivity::class.java).putExtra("extras_pkg_name", "com.example.chat")
        val activity = Robolectric.buildActivity(AppNotifyActivity::class.java, intent).setup().get()
        val screen = activity.window.decorView
        val toggle = firstOf(screen, SwitchCompat::class.java)!!

        waitUntil("the app's notifications shown") { texts(screen).containsAll(listOf("Ann", "Bob")) }
        assertFalse(texts(screen).contains("Offer"))
        // The switch is set from the database asynchronously, so its state is polled.
        waitUntil("the switch set from the stored choice") { toggle.isChecked }

        toggle.performClick()
        // Turning the switch off writes false for the app.
        waitUntil("the switched-off choice stored") { stored("com.example.chat")?.isChecked == false }
        assertEquals(false, toggle.isChecked)

        // One empty page, also once the list reports the clear.
        firstOf(screen, FloatingActionButton::class.java)!!.performClick()
        waitUntil("the list emptied") { !texts(screen).contains("Ann") }
        repeat(20) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        // Only one MainEmptyFragment may exist after clearing, including after the list reports
        // the clear.
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is MainEmptyFragment })
    }

    /** Scrolled half a page down, each row between the list's first and last has its strips above and below. */
    @Test
    fun aScrolledAppsScreenDrawsTheStripsAroundEachMidListRow() {
        runBlocking { dao.insert(AppDetail("com.example.chat", true)) }
        // Thirty notifications, numbered 1 to 30, so the list can scroll past its first row.
        repeat(30) { block("com.example.chat", it + 1, "Note ${it + 1}", "text") }
        val intent = Intent(app, AppNotifyActivity::class.java).putExtra("extras_pkg_name", "com.example.chat")
        val activity = Robolectric.buildActivity(AppNotifyActivity::class.java, intent).setup().get()
        val list = firstOf(activity.window.decorView, RecyclerView::class.java)!!
        waitUntil("the list filled") { list.adapter!!.itemCount == 30 && list.childCount > 0 }
        // Scrolls half the list height so the drawn rows are taken from the middle of the data.
        list.scrollBy(0, list.height / 2)
        val strips = mutableListOf<Rect>()
        // Records every rect passed to drawRect, copying each one so that later changes to the
        // same object cannot alter the recorded strips.
        val canvas = object : Canvas() { override fun drawRect(r: Rect, paint: Paint) { strips.add(Rect(r)) } }
        val decoration = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.first { it is GridDividerDecoration }
        // Calls the divider decoration's onDraw directly with the recording canvas and a fresh
        // State.
        decoration.onDraw(canvas, list, RecyclerView.State())
        // Keeps only on-screen rows at positions 1 to 28, which excludes the first (0) and last
        // (29) of the 30.
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
            .filter { list.getChildLayoutPosition(it) in 1 until 29 }
        // More than two mid-list rows must be on screen, so the loop below checks real rows.
        assertTrue(rows.size > 2)
        for (row in rows) {
            // A strip must end exactly where the row starts, and another must start where the row
            // ends.
            assertTrue("strip above row ${list.getChildLayoutPosition(row)}", strips.any { it.bottom == row.top })
            assertTrue("strip below row ${list.getChildLayoutPosition(row)}", strips.any { it.top == row.bottom })
        }
    }

    /** Swipes away the list row that shows the text, as the list's ItemTouchHelper reports a finished swipe. */
    private fun swipeRow(screen: View, text: String) {
        // Climbs from the text view to the list's direct child, the row view that has a
        // ViewHolder.
        var row: View = findText(screen, text) ?: error("no row shows $text")
        while ((row.parent as View) !is RecyclerView) row = row.parent as View
        val list = row.parent as RecyclerView
        // ItemTouchHelper attaches itself as an item decoration, which is how it is found on the
        // list.
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.first { it is ItemTouchHelper }
        // The helper's callback is read from its private mCallback field so onSwiped can be called
        // as if a left swipe had finished.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper)
        (callback as ItemTouchHelper.Callback).onSwiped(list.getChildViewHolder(row), ItemTouchHelper.LEFT)
    }

    @Test
    fun swipingOneAppsNotificationsAwayDeletesThemAndShowsTheEmptyPageEachTime() {
        block("com.example.chat", 1, "Ann", "Lunch at noon?")
        val intent = Intent(app, AppNotifyActivity::class.java).putExtra("extras_pkg_name", "com.example.chat")
        val activity = Robolectric.buildActivity(AppNotifyActivity::class.java, intent).setup().get()
        val screen = activity.window.decorView
        // True only when a MainEmptyFragment exists and its view is shown.
        val emptyPageShown = { activity.supportFragmentManager.fragments.any { it is MainEmptyFragment && it.view?.isShown == true } }

        waitUntil("the notification shown") { texts(screen).contains("Ann") }
        swipeRow(screen, "Ann")
        // The swipe must delete the row from the block database, not just hide it from the list.
        waitUntil("the swiped notification deleted") { runBlocking { BlockNotifyDatabase.getInstance(app).getBlockNotifyDao().count() } == 0 }
        waitUntil("the empty page shown") { emptyPageShown() }

        // A new one shows the list again, and swiping it away shows the empty page again.
        block("com.example.chat", 2, "Bob", "See you")
        // The newly stored notification has to bring the list back before it can be swiped.
        waitUntil("the new notification shown") { texts(screen).contains("Bob") }
        swipeRow(screen, "Bob")
        // The second swipe must show the empty page again.
        waitUntil("the empty page shown again") { emptyPageShown() }
    }
}

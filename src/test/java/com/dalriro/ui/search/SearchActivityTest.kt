package com.dalriro.ui.search

import android.os.Bundle
import android.widget.AutoCompleteTextView
import app.block.SelectableAppInfo
import com.dalriro.kt.ScreenTesting.app
import com.dalriro.kt.ScreenTesting.texts
import com.dalriro.kt.ScreenTesting.waitUntil
import com.dalriro.notifyblocker.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

// Native graphics marks windows visible, as the suggestions' popup needs.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    /** A query leaves in the suggestions only the apps whose name, or a word of it, starts with it. */
    @Test
    fun aQueryFiltersTheAppsToTheMatchingOnes() {
        // Package names come from the name lengths, 11, 4 and 6, so each app gets its own.
        val apps = listOf("Google Maps", "Mail", "Camera").map { name ->
            SelectableAppInfo().apply { pkgName = "com.example.${name.length}"; label = name }
        }
        // The intent that launch started is taken back from the app and built below, so the
        // activity gets the apps passed as extra_data.
        SearchActivity.launch(app, 0, Bundle().apply { putParcelableArrayList("extra_data", ArrayList(apps)) })
        val activity = Robolectric.buildActivity(SearchActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().windowFocusChanged(true).get()
        val input = activity.findViewById<AutoCompleteTextView>(R.id.i4)

        input.requestFocus()
        // "ma" starts "Mail" and the word "Maps"; "Camera" holds it only in mid-word, so it is
        // left out.
        input.setText("ma")
        // Filtering runs off the main thread, so the popup shows up only later.
        waitUntil("the suggestions shown") { input.isPopupShowing }
        // The popup is a window of its own, the last one added.
        val popup = Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views.last()
        // The rows' switches are text views without text.
        assertEquals(listOf("Google Maps", "Mail"), texts(popup).filter { it.isNotEmpty() })
    }
}

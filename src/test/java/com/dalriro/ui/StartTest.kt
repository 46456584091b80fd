/*
 * Starts the app through SplashActivity and checks which splash fragment shows. The guide shows
 * while no notification listener access is recorded; otherwise the normal fragment shows, followed
 * two seconds later by HomeActivity. The first test also saves the drawn window as a PNG. The
 * second builds HomeActivity from the started intent and resolves its view model.
 */
package com.dalriro.ui

import android.content.ComponentName
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.Settings
import androidx.lifecycle.ViewModelProvider
import androidx.room.MultiInstanceInvalidationService
import com.dalriro.kt.ui.home.HomeActivity
import com.dalriro.kt.ui.home.viewmodel.HomeViewModel
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.ui.splash.SplashGuideFragment
import com.dalriro.ui.splash.SplashNormalFragment
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** The program starts from its manifest: the application, then the launcher activity. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {

    @Test
    fun firstRunWithoutAccessShowsTheGuideAndSavesTheFirstScreen() {
        // Robolectric creates the application class the manifest names, so this confirms that
        // MainApplication is that class.
        assertTrue(RuntimeEnvironment.getApplication() is MainApplication)
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val shown = activity.supportFragmentManager.findFragmentById(android.R.id.content)
        assertTrue(shown is SplashGuideFragment)

        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // Native graphics mode makes this draw real pixels, at the size the layout pass in setup
        // gave the decor view under the class's screen qualifiers.
        view.draw(Canvas(bitmap))
        // A relative path, resolved against the test run's working directory. The target directory
        // must already exist, or the write throws.
        val file = File("target/first-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun withAccessGrantedItGoesOnToHome() {
        val app = RuntimeEnvironment.getApplication()
        // Records NotificationBlockerService as an enabled listener, in the package/class form of
        // a flattened component name.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners",
            "com.dalriro.notifyblocker/com.dalriro.service.NotificationBlockerService")
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(activity.supportFragmentManager.findFragmentById(android.R.id.content) is SplashNormalFragment)

        // Advances the main looper clock two seconds so work the splash posted with a delay runs.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, started.component?.className)

        // Robolectric binds services only to a binder it is given: the one Room's invalidation
        // service really serves.
        val binder = Robolectric.buildService(MultiInstanceInvalidationService::class.java).create().get().onBind(started)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MultiInstanceInvalidationService::class.java), binder)
        val home = Robolectric.buildActivity(HomeActivity::class.java, started).setup().get()
        // The screen's view model comes from Hilt's factory, built by the app's object graph.
        assertTrue(home.defaultViewModelProviderFactory is HiltViewModelFactory)
        assertNotNull(ViewModelProvider(home)[HomeViewModel::class.java])
    }
}

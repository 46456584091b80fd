package com.dalriro.kt.tile

import android.app.PendingIntent
import android.service.quicksettings.TileService
import com.dalriro.kt.ScreenTesting.app
import com.dalriro.kt.ui.locker.LockerActivity
import com.dalriro.kt.ui.main.NewMainActivity
import com.dalriro.ui.ShortcutActivity
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The quick-settings tiles, clicked while the device is unlocked. */
@RunWith(RobolectricTestRunner::class)
class TilesTest {

    /**
     * A tile bound as the quick-settings panel binds it. Robolectric gives a tile no panel, and from
     * Android 14 a tile starts its screen through the panel: this one starts what it is handed.
     */
    private fun <T : TileService> bound(tile: Class<T>): T = Robolectric.buildService(tile).create().get().also {
        // The panel interface is hidden from the public SDK, so it is loaded by name.
        val panelType = Class.forName("android.service.quicksettings.IQSService")
        val panel = Proxy.newProxyInstance(panelType.classLoader, arrayOf(panelType)) { _, method, args ->
            if (method.name == "startActivity") (args[1] as PendingIntent).send()
            null
        }
        // mService is private to TileService; it is set after create() so onClick finds a panel.
        TileService::class.java.getDeclaredField("mService").apply { isAccessible = true }.set(it, panel)
    }

    @Test
    fun eachTileOpensItsScreen() {
        for ((tile, screen) in listOf(NotifyAppTile::class.java to NewMainActivity::class.java,
                LockScreenTile::class.java to LockerActivity::class.java,
                OneTapClearTile::class.java to ShortcutActivity::class.java)) {
            bound(tile).onClick()
            // nextStartedActivity consumes the start, so each tile is checked against its own.
            assertEquals(screen.name, shadowOf(app).nextStartedActivity?.component?.className)
        }
    }
}

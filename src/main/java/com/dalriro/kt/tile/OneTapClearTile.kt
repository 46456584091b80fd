/*
 * Quick Settings tile that opens ShortcutActivity in a new task and collapses the panel, logging
 * analytics events on tap and when the tile is added. On a locked device the launch runs inside
 * unlockAndRun, so it happens only once the user has unlocked.
 */
package com.dalriro.kt.tile

import android.content.Intent
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import androidx.core.service.quicksettings.PendingIntentActivityWrapper
import androidx.core.service.quicksettings.TileServiceCompat
import analytics.Analytics
import com.dalriro.ui.ShortcutActivity

// qs tile one tap clear notification
class OneTapClearTile : TileService() {

    override fun onClick() {
        super.onClick()
        val analytics = Analytics.instance
        analytics.logEvent("tile_notify_click")
        if (!isLocked) {
            launchShortcut()
        } else {
            // The locked path defers launchShortcut until unlock and does not start the activity
            // directly.
            unlockAndRun {
                launchShortcut()
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because a TileService is not an activity context. The
     * intent is wrapped in an immutable PendingIntent with request code 0 and then started while
     * the panel collapses.
     */
    private fun launchShortcut() {
        val intent = Intent(this, ShortcutActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // From Android 14 the tile must start the activity through a PendingIntent.
        TileServiceCompat.startActivityAndCollapse(this, PendingIntentActivityWrapper(this, 0, intent, 0, false))
    }

    override fun onTileAdded() {
        super.onTileAdded()
        val tile: Tile? = qsTile
        // The active state is applied only when a tile object exists, and updateTile then pushes
        // it.
        if (tile != null) {
            tile.state = Tile.STATE_ACTIVE
            tile.updateTile()
        }
        val analytics = Analytics.instance
        analytics.logEvent("tile_add")
    }
}

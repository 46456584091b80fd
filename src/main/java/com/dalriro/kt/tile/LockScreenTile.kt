/*
 * Quick Settings tile that opens LockerActivity in a new task and collapses the panel. It logs an
 * analytics event on every tap and when the tile is added. When the device is locked, the launch
 * is wrapped in unlockAndRun, so the activity starts only after the user unlocks.
 */
package com.dalriro.kt.tile

import android.content.Intent
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import androidx.core.service.quicksettings.PendingIntentActivityWrapper
import androidx.core.service.quicksettings.TileServiceCompat
import analytics.Analytics
import com.dalriro.kt.ui.locker.LockerActivity

class LockScreenTile : TileService() {
    private fun launchLocker() {
        val intent = Intent(this, LockerActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // From Android 14 the tile must start the activity through a PendingIntent.
        TileServiceCompat.startActivityAndCollapse(this, PendingIntentActivityWrapper(this, 0, intent, 0, false))
    }

    override fun onClick() {
        super.onClick()
        val analytics = Analytics.instance
        analytics.logEvent("tile_lock_click")
        // isLocked is the TileService check for a locked keyguard, and unlockAndRun runs the
        // lambda only after the user unlocks.
        if (!isLocked) {
            launchLocker()
        } else {
            unlockAndRun {
                launchLocker()
            }
        }
    }

    override fun onTileAdded() {
        super.onTileAdded()
        val tile: Tile? = qsTile
        // qsTile is nullable, so the active state is set and pushed with updateTile only when a
        // tile object is present.
        if (tile != null) {
            tile.state = Tile.STATE_ACTIVE
            tile.updateTile()
        }
        val analytics = Analytics.instance
        analytics.logEvent("tile_lock_add")
    }
}

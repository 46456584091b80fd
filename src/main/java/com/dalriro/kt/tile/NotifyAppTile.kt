/*
 * Quick Settings tile that opens NewMainActivity in a new task and collapses the panel. It logs
 * analytics events on tap and when the tile is added. Both branches of the lock check call
 * launchMainActivity directly, so no unlockAndRun step comes before the launch.
 */
package com.dalriro.kt.tile

import android.content.Intent
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import androidx.core.service.quicksettings.PendingIntentActivityWrapper
import androidx.core.service.quicksettings.TileServiceCompat
import analytics.Analytics
import com.dalriro.kt.ui.main.NewMainActivity

class NotifyAppTile : TileService() {
    override fun onClick() {
        super.onClick()
        val analytics = Analytics.instance
        analytics.logEvent("tile_app_click")
        if (!isLocked) {
            launchMainActivity()
        } else {
            launchMainActivity()
        }
    }

    private fun launchMainActivity() {
        val intent = Intent(this, NewMainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // From Android 14 the tile must start the activity through a PendingIntent.
        TileServiceCompat.startActivityAndCollapse(this, PendingIntentActivityWrapper(this, 0, intent, 0, false))
    }

    override fun onTileAdded() {
        super.onTileAdded()
        val tile: Tile? = qsTile
        // The tile is marked active only when qsTile is non-null, and updateTile then pushes that
        // state to the panel.
        if (tile != null) {
            tile.state = Tile.STATE_ACTIVE
            tile.updateTile()
        }
        val analytics = Analytics.instance
        analytics.logEvent("tile_app_add")
    }
}

package com.dalriro.kt.ui.locker

import android.app.admin.DeviceAdminReceiver

/**
 * The device-admin component that DeviceAdminManager activates and locks the screen through; its
 * policies are in the manifest's device-admin xml.
 */
class LockerReceiver : DeviceAdminReceiver()

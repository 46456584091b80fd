/*
 * Starts the Facebook, Audience Network and Mobile Ads SDKs by hand: it creates each content
 * provider and calls attachInfo with the application. initAll is the only entry point, and it
 * queues one AppExecutors task per SDK. A failure in one task is reported and does not stop the
 * other two.
 */
package com.dalriro.notificationblocker

import android.content.pm.ProviderInfo
import com.facebook.ads.AudienceNetworkContentProvider
import com.facebook.internal.FacebookInitProvider
import com.google.android.gms.ads.MobileAdsInitProvider
import com.dalriro.kt.util.report
import com.dalriro.utils.AppExecutors

class StartUpUtils private constructor() {

  private fun initFaceBook() {
    AppExecutors.execute {
      try {
        FacebookInitProvider().attachInfo(MainApplication.application, null)
      } catch (e: Exception) {
        e.report()
      }
    }
  }

  private fun initFacebookAd() {
    AppExecutors.execute {
      try {
        AudienceNetworkContentProvider().attachInfo(MainApplication.application, null)
      } catch (e: Exception) {
        e.report()
      }
    }

  }

  private fun initFirebaseAd() {
    AppExecutors.execute {
      try {
        // Unlike the two Facebook providers, which get null, this provider gets a filled
        // ProviderInfo: authority, name, init order and the app's applicationInfo.
        val providerInfo = ProviderInfo()
        providerInfo.authority = "com.dalriro.notifyblocker.mobileadsinitprovider"
        providerInfo.exported = false
        providerInfo.initOrder = 100
        providerInfo.name = MobileAdsInitProvider::class.java.name
        providerInfo.applicationInfo = MainApplication.application.applicationInfo
        MobileAdsInitProvider().attachInfo(MainApplication.application, providerInfo)
      } catch (e: Exception) {
        e.report()
      }
    }
  }

  companion object {

    private val instance: StartUpUtils = StartUpUtils()

    fun initAll() {
      instance.initFaceBook()
      instance.initFacebookAd()
      instance.initFirebaseAd()
    }
  }
}

package com.dalriro.notificationblocker

import android.content.pm.ProviderInfo
import com.facebook.ads.AudienceNetworkContentProvider
import com.facebook.internal.FacebookInitProvider
import com.google.android.gms.ads.MobileAdsInitProvider
import com.dalriro.kt.util.report
import com.dalriro.utils.ThreadUtils

/**
 * Starts the Facebook and ads SDK providers by hand. Each runs on its own worker task, so none of
 * them blocks startup.
 */
class StartUpUtils private constructor() {

  private fun initFaceBook() {
    ThreadUtils.execute("initFaceBook") {
      try {
        // The provider is attached with null ProviderInfo. An exception here is reported, so it
        // cannot crash the app.
        FacebookInitProvider().attachInfo(MainApplication.application, null)
      } catch (e: Exception) {
        e.report()
      }
    }
  }

  private fun initFacebookAd() {
    ThreadUtils.execute("initFacebookAd") {
      try {
        AudienceNetworkContentProvider().attachInfo(MainApplication.application, null)
      } catch (e: Exception) {
        e.report()
      }
    }

  }

  private fun initFirebaseAd() {
    ThreadUtils.execute("initFirebaseAd") {
      try {
        // The ads provider gets a ProviderInfo built by hand. Its authority, export flag, init
        // order and class name mirror what a declared provider would have.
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

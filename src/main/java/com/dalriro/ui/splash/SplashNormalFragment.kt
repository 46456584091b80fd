/*
 * Splash fragment that shows a stored image and caption, then after a delay opens HomeActivity and
 * finishes the host activity. The caption name and the image URL come from SharePrefUtils. The
 * length of the delay depends on whether there is an image URL to load.
 */
package com.dalriro.ui.splash

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.dalriro.kt.ui.home.HomeActivity
import com.dalriro.kt.util.viewbinding.bindFragmentViewBinding
import com.dalriro.notifyblocker.R
import com.dalriro.utils.SharePrefUtils
import app.ui.binding.IconItemBinding as FragmentSplashNormalBinding
import image.ImageLoader
import app.ui.HandlerFragment

class SplashNormalFragment : HandlerFragment() {
    override val mBinding by bindFragmentViewBinding(FragmentSplashNormalBinding::inflate)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val imageView = mBinding.img
        val textView = mBinding.splashTv
        val imgUrl = SharePrefUtils.instance.splashImgUrl
        val userName = SharePrefUtils.instance.splashImgUserName
        // An empty stored name uses a fixed caption; otherwise the name is formatted into a
        // different string.
        if (TextUtils.isEmpty(userName)) {
            textView.setText(R.string.al)
        } else {
            textView.text = getString(R.string.h4, userName)
        }
        // The delay is 1500 ms when a URL is stored and the image is loaded, and 800 ms otherwise.
        var delay = 1500L
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.with(imageView).load(imgUrl).centerCrop().into(imageView)
        } else {
            delay = 800L
        }
        handler!!.postDelayed({
            navigateToHome()
        }, delay)
    }

    /**
     * Skips navigation when the fragment is no longer attached, because activity is then null.
     */
    private fun navigateToHome() {
        val activity = activity
        if (activity != null) {
            HomeActivity.start(activity)
            activity.finish()
        }
    }

    companion object {
        fun newInstance(context: Context?): SplashNormalFragment {
            return Fragment.instantiate(
                context!!,
                SplashNormalFragment::class.java.name
            ) as SplashNormalFragment
        }
    }
}

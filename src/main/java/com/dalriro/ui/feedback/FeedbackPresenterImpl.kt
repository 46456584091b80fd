/*
 * Mails the feedback text to an address taken from string resources, and notifies the view only
 * when sendMail reports success.
 */
package com.dalriro.ui.feedback

import com.dalriro.notificationblocker.MainApplication
import com.dalriro.notifyblocker.R
import com.dalriro.utils.CommonApi

class FeedbackPresenterImpl(view: FeedbackView) : FeedbackPresenter(view) {
    override fun sendFeedback(text: String) {
        val mail = MainApplication.application.getString(R.string.c6)
        if (CommonApi.sendMail(mail, text)) {
            getView()?.onFeedbackSent()
        }
    }
}

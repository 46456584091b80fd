/*
 * Callback that the feedback presenter invokes after a successful send.
 */
package com.dalriro.ui.feedback

import mvp.BaseView

interface FeedbackView : BaseView {
    fun onFeedbackSent()
}

/*
 * Presenter contract for the feedback screen, with one action: sending text.
 */
package com.dalriro.ui.feedback

import mvp.BaseModel
import mvp.BasePresenter

abstract class FeedbackPresenter(view: FeedbackView) :
    BasePresenter<FeedbackView, BaseModel>(view) {
    abstract fun sendFeedback(text: String)
}

/*
 * Presenter base for the floating message view; subclasses implement loadData.
 */
package com.dalriro.kt.floatbox

import mvp.BaseModel
import mvp.BasePresenter

abstract class BaseFloatWindowPresenter(view: FloatMsgView) : BasePresenter<FloatMsgView, BaseModel>(view) {

    abstract fun loadData()

}

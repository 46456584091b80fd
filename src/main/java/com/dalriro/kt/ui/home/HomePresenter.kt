/*
 * Presenter for HomeView with a base model; adds no behaviour of its own.
 */
package com.dalriro.kt.ui.home

import mvp.BaseModel
import mvp.BasePresenter

class HomePresenter(view: HomeView) : BasePresenter<HomeView, BaseModel>(view)

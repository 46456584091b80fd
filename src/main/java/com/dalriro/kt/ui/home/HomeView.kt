package com.dalriro.kt.ui.home

import mvp.BaseView

/**
 * Contract for the home screen. It declares nothing beyond BaseView.
 */
interface HomeView : BaseView

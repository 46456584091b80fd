package com.dalriro.kt.ui.main

import android.content.Context

object MainPageLauncher {
    fun launch(ctx: Context, fromWhere: Int) = start(ctx, fromWhere.toByte())
}

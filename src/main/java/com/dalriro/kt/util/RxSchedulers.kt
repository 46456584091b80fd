package com.dalriro.kt.util

import k9.c_2
import k9.e_2

object RxSchedulers {
    @JvmStatic
    fun <T> ioMainTransformer(): e_2<T, T>  = e_2 { upstream -> upstream.applySchedulers() }
    private fun <T> c_2<T>.applySchedulers(): c_2<T> {
        return o(t9.a_2.a())
            .e(m9.a_2.a())
    }
}

package com.dalriro.service

import android.os.IBinder

/**
 * The binder pool that MainService serves from onBind. Code 1 gives the NotificationBlockerManager
 * binder; in this process getInstance() answers through the same Stub without binding.
 */
class BinderPool private constructor() {

    class Stub : IBinderPool.IBinderPoolStub() {
        override fun queryBinder(serviceType: Int): IBinder? {
            // Any other service type gives null, so callers must check the result.
            return if (serviceType == 1) NotificationBlockerManagerImpl.instance.asBinder() else null
        }
    }

    /**
     * Calls in this process go straight to this Stub, with no binding.
     */
    private val stub = Stub()

    fun queryBinder(serviceType: Int): IBinder? = stub.queryBinder(serviceType)

    companion object {
        // Made when the class loads, not on first use.
        private val instance = BinderPool()

        @JvmStatic
        fun getInstance(): BinderPool = instance
    }
}

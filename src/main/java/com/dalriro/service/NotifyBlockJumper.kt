/*
 * Keeps, per package, the content PendingIntent of notifications that open an activity, keyed by
 * notification id, so that a blocked notification can be opened later. add and getJumper are
 * synchronized on the singleton. jumpTo sends the stored intent and falls back to the package's
 * launch intent from PackageUtils when no intent is stored or sending fails.
 */
package com.dalriro.service

import android.app.Notification
import android.app.PendingIntent
import android.text.TextUtils
import com.dalriro.notificationblocker.DebugFlags
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.utils.LogUtils
import com.dalriro.utils.PackageUtils
import java.lang.reflect.InvocationTargetException
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class NotifyBlockJumper  private constructor(){

    private val jumpersByPackage: ConcurrentHashMap<String, MutableList<PendingJump>> = ConcurrentHashMap()

    /**
     * The holder object gives lazy, thread-safe creation of the single instance on first access of
     * instance.
     */
    private object SingletonHolder {
        val instance = NotifyBlockJumper()
    }
    companion object {
        private val isDebug: Boolean = DebugFlags.isDebug

        val instance: NotifyBlockJumper
            get() = SingletonHolder.instance
        fun jumpTo(pkgName : String, notifyId: Int){
            var success = false
            val jump = instance.getJumper(pkgName,notifyId)
            if(jump != null){
                try {
                    // Any failure, such as PendingIntent.CanceledException for a cancelled intent,
                    // leaves success false so the app launch below runs.
                    jump.contentIntent!!.send()
                    success = true
                }catch (e : Exception){
                    // fall back to launching the app below
                }
            }
            if(!success){
                val launchIntent = PackageUtils.getLaunchIntent(pkgName)
                PackageUtils.startApp(MainApplication.application, launchIntent)
            }

        }

        fun hasJumper(pkgName : String, notifyId: Int) : Boolean{
            return instance.getJumper(pkgName,notifyId) != null
        }
    }

    @Synchronized
    fun add(pkgName: String,
                             notifyId: Int,
                             notification : Notification?){
        if(TextUtils.isEmpty(pkgName) || notification == null){
            return
        }
        if(isDebug)
            LogUtils.logDebug("NotifyBlockJumper", "add : pkgName = $pkgName & notifyId = $notifyId & notification = $notification")
        /**
         * Jump页面判断
         */
        val contentIntent = notification.contentIntent
        var jumpAble = true
        if(contentIntent == null){
            jumpAble = false
        }else{
            try {
                // PendingIntent.isActivity is not public, so it is called by reflection. A
                // non-Boolean result or any caught reflection error leaves jumpAble true, so only
                // a definite false or a missing contentIntent skips storing.
                val nameClass: Class<*> = PendingIntent::class.java
                val nameMethod = nameClass.getDeclaredMethod("isActivity")
                val isActivity: Any? = nameMethod?.invoke(contentIntent)
                jumpAble = (if(isActivity is Boolean) isActivity else true)
            } catch (e: NoSuchMethodException) {
                if(isDebug)
                    LogUtils.logDebug("NotifyBlockJumper", "add : $e")
            } catch (e: InvocationTargetException) {
                if(isDebug)
                    LogUtils.logDebug("NotifyBlockJumper", "add : $e")
            } catch (e: IllegalAccessException) {
                if(isDebug)
                    LogUtils.logDebug("NotifyBlockJumper", "add : $e")
            }
        }

        if(!jumpAble){
            return
        }


        // Each package holds one entry per notifyId: adding package a with id 5 twice keeps one
        // PendingJump, whose contentIntent comes from the later notification.
        if(jumpersByPackage.containsKey(pkgName)){
            val jumpers = jumpersByPackage[pkgName]
            var alreadyExist = false
            for (jump in jumpers!!) {

                if(jump.notifyId == notifyId){
                    jump.contentIntent = notification.contentIntent
                    alreadyExist = true
                    break
                }
            }
            if(!alreadyExist){
                val jump = PendingJump()
                jump.notifyId = notifyId
                jump.contentIntent = notification.contentIntent
                jumpers.add(jump)
            }
            jumpersByPackage[pkgName] = jumpers
        }else{
            val jumpers = ArrayList<PendingJump>()
            val jump = PendingJump()
            jump.notifyId = notifyId
            jump.contentIntent = notification.contentIntent
            jumpers.add(jump)
            jumpersByPackage[pkgName] = jumpers
        }
    }

    @Synchronized
    fun getJumper(pkgName: String, notifyId: Int): PendingJump? {
        LogUtils.logDebug("NotifyBlockJumper","getJumper : pkgName = $pkgName & notifyId = $notifyId")
        // A linear scan of the package's list returns the first id match, or null when the package
        // or id is unknown. The returned object is shared, so a later add for the same id changes
        // its contentIntent.
        if(jumpersByPackage.containsKey(pkgName)){
            val jumpers = jumpersByPackage[pkgName]
            for (jump in jumpers!!) {
                if(jump.notifyId == notifyId){

                    return jump
                }
            }
        }
        return null

    }

}

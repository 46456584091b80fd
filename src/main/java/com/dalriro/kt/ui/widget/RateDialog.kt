/*
 * Rating prompt dialog with two buttons and five star images. Construction sets the layout and
 * gives both buttons listeners that only dismiss. showWithActions replaces those listeners with
 * ones that also run the caller's callbacks, then shows the dialog. Each show starts the same star
 * animation on the five stars, one after another.
 */
package com.dalriro.kt.ui.widget

import android.content.Context
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.dalriro.notifyblocker.R

class RateDialog(context: Context) : AppCompatDialog(context) {
    init {
        initViews()
    }

    private fun initViews() {
        setContentView(R.layout.bb)
        // Touching outside does not close the dialog, but the back key still cancels it.
        setCanceledOnTouchOutside(false)
        setCancelable(true)

        // The non-null assertion throws if the dialog has no window.
        val dialogWindow: Window = window!!
        dialogWindow.decorView.background = context.resources.getDrawable(R.drawable.cw)
        findViewById<TextView>(R.id.dlg_donate_btn)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        findViewById<TextView>(R.id.dlg_rate_btn)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

    }

    /**
     * Each callback runs only after the dialog has been dismissed. The listeners are set before
     * show(), so the first tap already uses them.
     */
    fun showWithActions(onDonate: () -> Unit, onRate: () -> Unit){
        findViewById<TextView>(R.id.dlg_donate_btn)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                onDonate()
            }
        })
        findViewById<TextView>(R.id.dlg_rate_btn)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                onRate()
            }
        })
        show()
    }
    /**
     * Calling show() alone keeps whichever listeners were set last, which are the dismiss-only
     * ones if showWithActions was never called.
     */
    override fun show() {
        super.show()
        // Each star gets its own Animation instance because each one needs a different start
        // offset.
        val rotateAnim1: Animation = AnimationUtils.loadAnimation(context, R.anim.q)
        val rotateAnim2: Animation = AnimationUtils.loadAnimation(context, R.anim.q)
        val rotateAnim3: Animation = AnimationUtils.loadAnimation(context, R.anim.q)
        val rotateAnim4: Animation = AnimationUtils.loadAnimation(context, R.anim.q)
        val rotateAnim5: Animation = AnimationUtils.loadAnimation(context, R.anim.q)

        // The 300 ms steps start the stars in turn, so the fifth begins 1200 ms after the first.
        rotateAnim2.startOffset = 300
        rotateAnim3.startOffset = 600
        rotateAnim4.startOffset = 900
        rotateAnim5.startOffset = 1200

        findViewById<ImageView>(R.id.dlg_star1)!!.startAnimation(rotateAnim1)
        findViewById<ImageView>(R.id.dlg_star2)!!.startAnimation(rotateAnim2)
        findViewById<ImageView>(R.id.dlg_star3)!!.startAnimation(rotateAnim3)
        findViewById<ImageView>(R.id.dlg_star4)!!.startAnimation(rotateAnim4)
        findViewById<ImageView>(R.id.dlg_star5)!!.startAnimation(rotateAnim5)
    }
}

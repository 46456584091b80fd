/*
 * Base fragment that takes its root view from a subclass's view binding and owns a message handler
 * tied to its lifecycle. The handler is created in onAttach and holds the fragment only weakly. It
 * drops messages once the fragment is being removed, and onDestroy clears anything still queued.
 * Messages go to dispatchMessage, which does nothing here.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import java.lang.ref.WeakReference

abstract class HandlerFragment : Fragment() {

    protected var handler: WeakHandler<*>? = null
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        handler = WeakHandler(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler?.removeCallbacksAndMessages(null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // mBinding is read here, so the subclass must have its binding ready by the time
        // onCreateView runs.
        return mBinding.root
    }

    abstract val mBinding: ViewBinding

    protected fun dispatchMessage(message: Message) {}

    // Holds the fragment weakly so pending messages do not leak it
    class WeakHandler<T : HandlerFragment>(act: T) : Handler() {
        private val activityRef: WeakReference<T> = WeakReference(act)

        override fun handleMessage(msg: Message) {
            val fragment = activityRef.get() ?: return
            if (!fragment.isRemoving) {
                fragment.dispatchMessage(msg)
            }
        }
    }
}

package mvp

import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference

/**
 * Holds its view weakly, so a late result after the screen is gone finds no view and is dropped.
 * The work started through getDisposables() is disposed when the presenter is detached.
 */
open class BasePresenter<V : BaseView, M : BaseModel>(view: V) : Presenter {
    /**
     * Weak, so a presenter that outlives its screen does not keep the screen in memory.
     */
    private val viewRef = WeakReference(view)
    private var model: M? = null
    private val disposables = CompositeDisposable()

    fun getView(): V? = viewRef.get()

    fun setModel(model: M) {
        this.model = model
    }

    fun getModel(): M? = model

    fun getDisposables(): CompositeDisposable = disposables

    open fun onCreate() {}

    open fun onDestroy() {
        // clear, not dispose: the composite stays usable, so work added after a later attach still
        // runs.
        disposables.clear()
    }

    override fun attach() {
        onCreate()
    }

    override fun detach() {
        // onDestroy runs before the view reference is dropped, so it can still reach the view.
        onDestroy()
        viewRef.clear()
    }
}

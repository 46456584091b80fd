package permission

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Asks for a runtime permission through a headless fragment and emits the user's answer once.
 */
class PermissionRequester(private val fragment: Fragment) {

    /**
     * Emits whether the permission is granted.
     */
    fun request(permission: String): Observable<Boolean> {
        return ask(fragment.childFragmentManager, permission).map { it.granted }
    }

    /**
     * Asks through the given manager and emits true when the permission stays denied for good
     * (the system no longer shows its dialog), so only the app's settings can grant it.
     */
    fun requestWithManager(manager: FragmentManager, permission: String): Observable<Boolean> {
        return ask(manager, permission).map { !it.granted && !it.showRationale }
    }

    private fun ask(manager: FragmentManager, permission: String): Observable<Answer> {
        val requestFragment = RequestFragment()
        // commitNow adds the fragment at once, so launch below runs on an added fragment with its
        // launcher registered.
        manager.beginTransaction().add(requestFragment, RequestFragment::class.java.name).commitNow()
        return requestFragment.ask(permission)
    }

    class Answer(val granted: Boolean, val showRationale: Boolean)

    class RequestFragment : Fragment() {
        /**
         * One answer per request, then completion; a subscriber that joins after the answer gets
         * only the completion.
         */
        private val answers = PublishSubject.create<Answer>()
        private var permission = ""

        private val launcher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            answers.onNext(Answer(granted, shouldShowRequestPermissionRationale(permission)))
            answers.onComplete()
            // The answer can arrive after the host saved its state, where a plain commit would
            // throw.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

        fun ask(permission: String): Observable<Answer> {
            this.permission = permission
            launcher.launch(permission)
            return answers
        }
    }
}

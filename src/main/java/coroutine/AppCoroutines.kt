package coroutine

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * Scopes for work that outlives a screen. A failing child does not cancel its scope.
 */
object AppCoroutines {
    /**
     * Each call makes a new scope with its own job; cancelling that scope stops only its own work.
     */
    fun createScope(context: CoroutineContext): CoroutineScope = CoroutineScope(SupervisorJob() + context)

    // The name some callers use for createScope.
    fun newScope(context: CoroutineContext): CoroutineScope = createScope(context)

    /**
     * Default is for CPU-bound work, IO for blocking calls.
     */
    fun defaultContext(): CoroutineDispatcher = Dispatchers.Default
    fun ioDispatcher(): CoroutineDispatcher = Dispatchers.IO
    fun mainDispatcher(): CoroutineDispatcher = Dispatchers.Main
}

package com.dalriro.kt.di.executor

import result.Result
import result.Result.Failure
import result.Result.Success
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

abstract class CoroutinesTask<P, R>(
    private val dispatcher: CoroutineDispatcher
) {
    /**
     * Any Exception from execute, including one thrown inside the dispatcher switch, becomes a
     * Failure instead of propagating; a cancellation still cancels the caller.
     */
    suspend operator fun invoke(params: P): Result<R> {
        return try {
            withContext(dispatcher) {
                Success(execute(params))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Failure(e)
        }
    }

    @Throws(RuntimeException::class)
    abstract suspend fun execute(params: P): R
}

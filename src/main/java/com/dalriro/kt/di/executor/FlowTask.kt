package com.dalriro.kt.di.executor

import result.Result
import result.Result.Failure
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn

/*
 * FlowTask similar to CoroutinesTask but for Flow-based operations.
 * Implementations should implement execute which returns a Flow emitting Result<R>.
 */
abstract class FlowTask<P, R>(
    private val dispatcher: CoroutineDispatcher
) {
    abstract fun execute(params: P): Flow<Result<R>>
    /**
     * Upstream errors end the flow with a single Failure emission; flowOn moves execute and catch
     * onto the dispatcher, while collection stays in the caller's context.
     */
    operator fun invoke(params: P): Flow<Result<R>>{
       return  execute(params)
            .catch { e -> emit(Failure(Exception(e))) }
            .flowOn(dispatcher)
    }
}

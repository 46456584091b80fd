package result

/**
 * The result of a use case: Success with its data, or Failure with the exception that ended it.
 */
sealed class NotifyFilterInput<out R> {

    data class Success<out T>(val data: T) : NotifyFilterInput<T>()

    data class Failure(val exception: Exception) : NotifyFilterInput<Nothing>()
}

/**
 * The data of a Success, or fallback for a Failure (and for a Success that holds null).
 */
fun <T> NotifyFilterInput<T>.successOr(fallback: T): T {
    return (this as? NotifyFilterInput.Success<T>)?.data ?: fallback
}

object NotifyFilter {
    fun <T> filter(result: NotifyFilterInput<T>, fallback: T): T = result.successOr(fallback)
}

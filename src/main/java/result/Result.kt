package result

/**
 * The result of a use case: Success with its data, or Failure with the exception that ended it.
 */
sealed class Result<out R> {

    data class Success<out T>(val data: T) : Result<T>()

    data class Failure(val exception: Exception) : Result<Nothing>()
}

/**
 * The data of a Success, or fallback for a Failure (and for a Success that holds null).
 */
fun <T> Result<T>.successOr(fallback: T): T {
    return (this as? Result.Success<T>)?.data ?: fallback
}

object Results {
    /**
     * Same as the extension, called as a plain function with the result as an argument.
     */
    fun <T> successOr(result: Result<T>, fallback: T): T = result.successOr(fallback)
}

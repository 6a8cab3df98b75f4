/*
 * The outcome of a task request: parsed data with its raw text, a null body, or a failure whose
 * code may be null.
 */
package com.torbedor.eva.task.impl.repository

internal sealed class AdTaskResponse<out T> {
    data class Success<T>(
        val data: T,
        val content: String,
    ) : AdTaskResponse<T>()

    data class Empty(
        val code: Int,
        val message: String,
    ) : AdTaskResponse<Nothing>()

    data class Failure(
        val code: Int?,
        val message: String,
    ) : AdTaskResponse<Nothing>()
}

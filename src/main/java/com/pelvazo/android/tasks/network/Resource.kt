/*
 * Wraps a network call's state as loaded data, an error with an optional message and cause, or
 * loading.
 */
package com.pelvazo.android.tasks.network

sealed class Resource<out T> {
    data class Success<T>(val data: T) : Resource<T>()

    data class Error(
        val message: String? = null,
        val throwable: Throwable? = null
    ) : Resource<Nothing>()

    data object Loading : Resource<Nothing>()
}

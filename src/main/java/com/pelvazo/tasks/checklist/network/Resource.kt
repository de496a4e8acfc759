/*
 * Models a value as loaded, failed with an optional message or cause, or still loading.
 */
package com.pelvazo.tasks.checklist.network

sealed class Resource<out T> {
    data class Success<T>(val data: T) : Resource<T>()
    data class Error(val message: String? = null, val throwable: Throwable? = null) : Resource<Nothing>()
    data object Loading : Resource<Nothing>()
}

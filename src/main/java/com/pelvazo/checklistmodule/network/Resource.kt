/*
 * Wraps a result as Success with data, Error with optional message or cause, or Loading.
 */
package com.pelvazo.checklistmodule.network

sealed class Resource<out T> {
    data class Success<out T>(val data: T) : Resource<T>()
    data class Error(val message: String? = null, val throwable: Throwable? = null) : Resource<Nothing>()
    data object Loading : Resource<Nothing>()
}

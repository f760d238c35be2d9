/*
 * Declares a stream of network status changes in four states.
 */
package app.storehelper.ovalscorner.utils

import kotlinx.coroutines.flow.Flow

interface ConnectivityObserver {
    fun observe(): Flow<Status>

    enum class Status{
        Available, Unavailable, Losing, Lost
    }
}

package ru.quaretia.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * An order as it was sent; state is not stored but comes from the server.
 */
@Entity
class OrderHistoryItem : Serializable {
    @PrimaryKey(autoGenerate = true)
    var dbId: Long? = null
    var id: String? = null
    var number: String? = null
    /** Seconds from dateTime until the order is due. */
    var timer: Long? = null
    var dateTime: Long? = null
    var sum: Double? = null
    @Ignore
    var state: String? = null

    val showTimer: Boolean
        get() = (timer ?: 0) > 0
}

package ru.quaretia.model

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import java.io.Serializable
import ru.quaretia.BR

/**
 * One modifier choice of a [ModSection]; groupId is the id of its section.
 */
class ModItem : BaseObservable(), Serializable {
    var id: String? = null
    var externalId: String? = null
    var groupId: String? = null
    var name: String? = null
    var title: String? = null
    var cost: Double = 0.0

    /** A mod chosen without a count counts once. */
    val fullCost: Double
        get() = cost * maxOf(count, 1)

    @get:Bindable
    var count: Int = 0
        set(value) {
            field = value
            notifyPropertyChanged(BR.count)
        }

    @get:Bindable
    var checked: Boolean = false
        set(value) {
            field = value
            notifyPropertyChanged(BR.checked)
        }
}

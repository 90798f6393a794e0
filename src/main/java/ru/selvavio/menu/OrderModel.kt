/*
 * Wraps one stored order with its items for display in an order-history list. The constructor
 * builds the cost, the state colours, the title, the date getter and the item summary. The state
 * text is worked out again on each getState call, so a running countdown shows the current time
 * left. Both diff callbacks return false, so a list comparing models treats every model as new and
 * changed.
 */
package ru.selvavio.menu

import android.graphics.drawable.Drawable
import android.text.Spanned
import androidx.core.content.ContextCompat
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import ru.brisarex.HtmlUtils
import ru.brisarex.getDateString
import ru.brisarex.model.ISamable
import ru.selvavio.App
import ru.selvavio.R
import ru.quaretia.model.BarMenuItem
import ru.quaretia.model.OrderWithItems

class OrderModel(val orderWithItems: OrderWithItems) : BaseObservable(), ISamable {

    val cost = BarMenuItem.getCostWithRub(orderWithItems.order.sum)
    /**
     * The state is lowercased before matching. A null state falls to the default background. The е
     * and ё spellings of the rejected state share the same background.
     */
    val stateBackground: Drawable? = when (orderWithItems.order.state?.toLowerCase()) {
        "выполнен" -> ContextCompat.getDrawable(
            App.instance,
            R.drawable.order_history_state_background2
        )
        "отклонен" -> ContextCompat.getDrawable(
            App.instance,
            R.drawable.order_history_state_background3
        )
        "отклонён" -> ContextCompat.getDrawable(
            App.instance,
            R.drawable.order_history_state_background3
        )
        else -> ContextCompat.getDrawable(App.instance, R.drawable.order_history_state_background1)
    }

    /**
     * Uses the same state mapping as stateBackground, so a state's text colour and background
     * always agree.
     */
    val stateTextColor: Int = when (orderWithItems.order.state?.toLowerCase()) {
        "выполнен" -> ContextCompat.getColor(App.instance, R.color.order_state_2)
        "отклонен" -> ContextCompat.getColor(App.instance, R.color.order_state_3)
        "отклонён" -> ContextCompat.getColor(App.instance, R.color.order_state_3)
        else -> ContextCompat.getColor(App.instance, R.color.order_state_1)
    }

    val title: Spanned = HtmlUtils.fromHtml("Заказ №" + orderWithItems.order.id)
    /**
     * Computed the same way as cost.
     */
    val sum      = BarMenuItem.getCostWithRub(orderWithItems.order.sum)

    @Bindable
    fun getState(): CharSequence? {

        // The timer is used only for these three in-progress states. Every other state, including
        // null, is returned as it is.
        if (orderWithItems.order.state?.toLowerCase() == "в производстве" ||
            orderWithItems.order.state?.toLowerCase() == "в пути" ||
            orderWithItems.order.state?.toLowerCase() == "в ожидании"
        )
        {
            return if (orderWithItems.order.showTimer) {
                val now = Calendar.getInstance().getTimeInMillis()
                // dateTime is in milliseconds and timer is in seconds. For example,
                // dateTime=1_000_000, timer=90 and now=1_030_000 give diff=60_000, which is shown
                // as "00:01:00".
                var diff = (orderWithItems.order.dateTime ?: 0) + (orderWithItems.order.timer ?: 0) * 1_000 - now
                // Clamped so that an overdue order shows 00:00:00 instead of a negative time.
                diff = Math.max(diff, 0)
                // 1) Создаем разметку времени
                val formatter = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
                // UTC makes the millisecond difference format as a plain duration with no local
                // offset. HH wraps after 24 hours.
                formatter.timeZone = TimeZone.getTimeZone("UTC")
                // 2) Возвращаем оставшееся время
                formatter.format(diff)
            } else {
                orderWithItems.order.state
            }
        }
        return orderWithItems.order.state
    }

    /**
     * Returns "x" when the order has no timestamp.
     */
    val date: String
        get() = if (orderWithItems.order.dateTime == null) "x"
                else getDateString(orderWithItems.order.dateTime!!, "dd.MM.yyyy")

    /**
     * Built once at construction. Items are grouped by externalId, or by id when externalId is
     * null or empty, so repeated lines for the same product merge into one row.
     */
    val itemsInfo = orderWithItems.items
        .groupBy {
            if (it.externalId.isNullOrEmpty()) it.id
            else it.externalId!!
        }
        .map {
            // The title, the weight (shown only for modifiers) and the " +++" marker for parsed
            // modifications all come from the first item in the group.
            val firstItem = it.value.first()
            var count = 0
            // An ordersCount of 0 counts as 1. For example, entries with counts 0 and 3 total 4.
            it.value.forEach { count += if (it.ordersCount != 0) it.ordersCount else 1 }
            "- ${firstItem.title}${if (firstItem.isModificator) " ${firstItem.weight}" else ""} (${count}шт.)${if ((firstItem.parseMods()?.size ?: 0) > 0) " +++" else ""}"
        }
        .joinToString("\n")

    /**
     * Always false, so a diff recomputes every row on each update.
     */
    override fun areIdsTheSame(item: Any): Boolean {
        return false
    }

    override fun areContentsTheSame(item: Any): Boolean {
        return false
    }
}

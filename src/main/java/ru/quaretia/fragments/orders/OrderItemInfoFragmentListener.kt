package ru.quaretia.fragments.orders

/**
 * The host of [OrderItemInfoFragment]; close() ends the item screen.
 */
interface OrderItemInfoFragmentListener {
    fun close()
}

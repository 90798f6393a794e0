/*
 * Callback for a picked entry: its position, text and request id.
 */
package ru.selvavio.fragments

interface OnItemSelectedListener {
    fun onItemSelected(position: Int, item: CharSequence, requestId: Int)
}

/*
 * Receives the number of the table that was selected.
 */
package ru.selvavio.api

interface OnSelectTableListener {
    fun onSelectTable(tableNum: Int)
}

/*
 * Plus and minus taps that change a "default" section mod's count.
 */
package ru.quaretia.model

interface OnDefaultModsClickListener {
    fun onPlus(modItem: ModItem)
    fun onMinus(modItem: ModItem)
}

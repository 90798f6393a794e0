package ru.braretro

/**
 * A fragment that handles Back itself; true means the press was consumed.
 */
interface IBackButtonSupportFragment {
    fun onBackPressed(): Boolean
}

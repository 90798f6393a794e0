package ru.brisarex.model

/**
 * Lets DiffUtil tell whether two list items are the same item and whether it looks the same.
 */
interface ISamable {
    fun areIdsTheSame(item: Any): Boolean
    fun areContentsTheSame(item: Any): Boolean
}

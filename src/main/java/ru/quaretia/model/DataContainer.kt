package ru.quaretia.model

import java.io.Serializable

/**
 * Puts a list into a Bundle as one Serializable.
 */
class DataContainer<T>(val data: List<T>) : Serializable

/*
 * Hands out one Core, built lazily on first request and then reused.
 */
package ru.selvavio

object CoreFactory {

    private val core: CoreBase by lazy { Core() }

    fun getCoreBase(): CoreBase = core
}

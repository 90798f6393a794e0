/*
 * Push segment names; NewTableConsumer sends to "djs" after a table change.
 */
package ru.selvavio.api

enum class OneSignalSegment(val value: String) {
    DJS_ONESIGNAL_SEGMENT("djs")
}

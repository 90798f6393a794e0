package ru.brisarex.exceptions

/**
 * An expected failure whose message is for the user, not for a crash report.
 */
class NotReportException(message: String) : Exception(message)

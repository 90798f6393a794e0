package ru.quaretia.model

object ContentType {
    /** A section whose items are shown as a gallery of pictures. */
    const val CONTENT_TYPE_IMAGES = "images"
}

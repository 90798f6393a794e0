/*
 * Reply of share_text: the text under the same key.
 */
package ru.selvavio.api.model

class ShareResponse {
    var share_text: String? = null
}

package com.torbedor.shortplay.operation.api.data

/**
 * An operation material (bubble tip, ...) from the server.
 */
data class Material(val text_content: CharSequence? = null)

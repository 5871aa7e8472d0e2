package com.talrinor.app.util

/**
 * Enumeration of media types.
 */
enum class MediaKind {
    /**
     * Declaration order sets ordinal values; reordering constants shifts them.
     */
    IMAGE, SHEET, DOCUMENT, VIDEO, OTHER
}

/*
 * Tells a cover AI resolver which kind of image is being requested.
 */
package com.torbedor.base.view

enum class CoverImageUsage {
    COVER,
    SHARE_THUMBNAIL,
}

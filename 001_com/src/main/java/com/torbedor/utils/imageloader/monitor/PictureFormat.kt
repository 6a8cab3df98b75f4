/*
 * Derives a lowercase image-format label from an http URL by checking the text after its last dot,
 * then the text after its last slash, against a list of known formats. Null, non-http or unmatched
 * input yields "error".
 */
package com.torbedor.utils.imageloader.monitor

class PictureFormat {
    companion object {
        /**
         * Public and mutable, so isPicture follows any change to this list; both "jpg" and "jpeg"
         * count.
         */
        var picFormat: MutableList<String> = arrayListOf("png", "jpeg", "webp", "heif", "gif", "bmp","jpg")

        /***
         * 目前我们监控的图片格式 [.png .jpg .jpeg .webp .heif .gif .bmp]
         */
        fun getType(url: String?): String {
            try {
                val urlStr = url ?: ""
                if (urlStr.startsWith("http")) {
                    if (urlStr.contains(".")) {
                        val type = urlStr.substring(
                            urlStr.lastIndexOf("."), urlStr.length
                        ).lowercase().replace(".", "")
                        if (isPicture(type)) {
                            return type
                        }
                    }
                    // Covers URLs whose last path segment is itself a format name, such as
                    // ".../webp".
                    if (urlStr.contains("/")) {
                        val type = urlStr.substring(
                            urlStr.lastIndexOf("/"), urlStr.length
                        ).lowercase().replace("/", "")
                        if (isPicture(type)) {
                            return type
                        }
                    }
                }
            } catch (e: Exception) {
            }
            // Also reached when an exception is swallowed above.
            return "error"
        }

        fun isPicture(type: String): Boolean {
            return picFormat.contains(type)
        }
    }
}

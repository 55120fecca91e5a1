/*
 * Recognizes YouTube video links and pulls out the video ID, using a fixed list of watch, v/,
 * youtu.be, shorts and live patterns. Each call compiles the patterns case-insensitively, and null
 * or blank input counts as no match.
 */
package br.com.evvenor.app.util

import java.util.regex.Pattern

object YouTubeUtils {

    // Padrões de URL do YouTube
    private val YOUTUBE_URL_PATTERNS = arrayOf(
        //url padrao do youtube
        "^https?://(?:www\\.)?youtube\\.com/watch\\?v=([\\w-]+)",
        // v/
        "^https?://(?:www\\.)?youtube\\.com/v/([\\w-]+)",
        // url curta /
        "^https?://youtu\\.be/([\\w-]+)",
        // youtube.com/watch... &v
        "^https?://(?:www\\.)?youtube\\.com/watch\\?.*&v=([\\w-]+)",
        // Padrão para shorts
        "^https?://(?:www\\.)?youtube\\.com/shorts/([\\w-]+)",
        // Padrão para live
        "^https?://(?:www\\.)?youtube\\.com/live/([\\w-]+)"
    )

    fun isYouTubeUrl(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        return YOUTUBE_URL_PATTERNS.any { pattern ->
            Pattern.compile(pattern, Pattern.CASE_INSENSITIVE)
                .matcher(url)
                .find()
        }
    }

    fun extractVideoId(url: String?): String? {
        if (url.isNullOrBlank()) return null
        for (pattern in YOUTUBE_URL_PATTERNS) {
            val compiledPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE)
            val matcher = compiledPattern.matcher(url)
            if (matcher.find() && matcher.groupCount() >= 1) {
                return matcher.group(1)
            }
        }
        return null
    }
}

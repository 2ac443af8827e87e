@file:JvmName("FeatureRouteKt")

package ai.obvofen.uikit.ui.webview

fun String.extractExtraQueryParameters(): Map<String, String> {
    // Pairs without '=' are dropped, and repeated keys keep the last value, e.g. "a=1&a=2" gives
    // a=2.
    return this.substringAfterLast("?", "").split("&").mapNotNull {
        val splat = it.split("=", limit = 2)
        return@mapNotNull if (splat.size == 2) {
            splat.first() to splat.last()
        } else {
            null
        }
    }.associate { it }
}

internal fun String.getPathSegmentList(): List<String> {
    return this.substringBefore("?").removePrefix("/").split("/")
}

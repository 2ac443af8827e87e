package ai.obvofen.uikit.ui.webview

import ai.obvofen.uikit.generated.resources.ContentHostingConfig

import io.ktor.http.Url

object AssetUrl {
    val scheme = "https:"
    /**
     * Parsed once, when the object is first used.
     */
    val host = Url(ContentHostingConfig.CDN_BASE_URL).host
    val prefix = "custom-styles"

    /** Full URL for a given asset path. */
    fun forPath(path: String) = "$scheme//$host/$path"

    /** Checks if [url] is one of our internal (CDN-hosted) custom-styles assets. */
    fun isInternal(url: String) = url.contains(prefix) && url.contains(host)

    /** Extracts the asset path portion from a full internal URL. */
    fun toAssetPath(url: String) = url.substringAfter("$host/$prefix/")

    /** Per-feature-type custom-styles manifest URL for [type]. */
    fun manifestUrlFor(type: ManifestFeatureType): String =
        "$scheme//$host/$prefix/manifest/${type.name.lowercase()}"

    /** Inverse of [manifestUrlFor]; returns null if [url] is not a recognized manifest URL. */
    fun parseManifestType(url: String): ManifestFeatureType? {
        // The "" default makes a URL without the manifest marker yield a blank token and return
        // null.
        val token = url.substringAfterLast("/$prefix/manifest/", "")
            .takeIf { it.isNotBlank() } ?: return null
        // Only an exact lowercase enum name matches, so a query string or trailing slash gives
        // null.
        return ManifestFeatureType.entries.find { it.name.lowercase() == token }
    }
}

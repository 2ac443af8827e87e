/*
 * Opens bundled Android asset streams for web content. Manifests are registered per feature type
 * into one shared map, so registration must happen before either resolve method can find them.
 * resolveAsset treats the first path segment as a feature name and looks up files beside that
 * feature's manifest. Helpers minify stylesheets for JS injection, detect remote URLs and pick
 * MIME types by extension.
 */
package ai.obvofen.uikit.ui.webview

import android.content.Context
import java.io.InputStream
import org.koin.mp.KoinPlatform

class CustomStyle(private val context: Context) {

    /**
     * One path per type; registering a type again replaces its earlier path.
     */
    private val manifestPaths = mutableMapOf<ManifestFeatureType, String>()

    fun registerManifest(path: String, type: ManifestFeatureType) {
        manifestPaths[type] = path
    }

    fun resolveManifest(type: ManifestFeatureType): InputStream? {
        val path = manifestPaths[type] ?: return null
        val assetPath = path.removePrefix("file:///android_asset/")
        // A missing or unreadable asset yields null instead of throwing.
        return runCatching { context.assets.open(assetPath) }.getOrNull()
    }

    fun resolveAsset(url: String): InputStream? {
        val assetPath = AssetUrl.toAssetPath(url)
        // The first segment is always dropped from relativeAssetPath, even when no feature name
        // matches it.
        val featureTypeName = assetPath.substringBefore("/")
        val featureType = ManifestFeatureType.entries.find {
            it.name.lowercase() == featureTypeName
        }
        val relativeAssetPath = assetPath.removePrefix("$featureTypeName/")
        val manifestDir = featureType
            ?.let { manifestPaths[it] }
            ?.removePrefix("file:///android_asset/")
            ?.substringBeforeLast("/", "")

        val resolvedAssetPath = if (manifestDir != null) {
            listOfNotNull(
                manifestDir.takeIf { dir -> dir.isNotBlank() },
                relativeAssetPath
            ).joinToString("/")
        } else {
            relativeAssetPath
        }
        return runCatching { context.assets.open(resolvedAssetPath) }.getOrNull()
    }
    companion object {
        /**
         * Each access fetches the instance from the Koin container.
         */
        val instance: CustomStyle get() = KoinPlatform.getKoin().get()
    }
}

/**
 * Strips comments and whitespace from a stylesheet, then escapes it for a single-quoted JS string.
 */
fun minifyStylesInput(input: String): String {
    // Backslashes are escaped before quotes, so the backslashes added for quotes are not doubled.
    return input
        .replace(Regex("/\\*[\\s\\S]*?\\*/"), "")
        .replace(Regex("\\s*\\{\\s*"), "{")
        .replace(Regex("\\s*\\}\\s*"), "}")
        .replace(Regex("\\s*:\\s*"), ":")
        .replace(Regex("\\s*;\\s*"), ";")
        .replace(Regex("[\\r\\n]+"), "")
        .replace("\\", "\\\\")
        .replace("'", "\\'")
        .trim()
}

fun isRemoteUrl(path: String): Boolean =
    path.startsWith("http://") || path.startsWith("https://")

/**
 * Only the suffix is checked, and the first matching branch wins.
 */
fun mimeTypeFor(fileName: String): String = when {
    fileName.endsWith(".html") -> "text/html"
    fileName.endsWith(".css") -> "text/css"
    fileName.endsWith(".js") -> "application/javascript"
    fileName.endsWith(".png") -> "image/png"
    fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") -> "image/jpeg"
    fileName.endsWith(".gif") -> "image/gif"
    fileName.endsWith(".svg") -> "image/svg+xml"
    fileName.endsWith(".json") -> "application/json"
    else -> "application/octet-stream"
}

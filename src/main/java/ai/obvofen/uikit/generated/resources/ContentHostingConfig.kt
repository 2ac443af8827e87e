/*
 * Holds the fixed content version and CDN base URL constants.
 */
package ai.obvofen.uikit.generated.resources

object ContentHostingConfig {
    val CONTENT_VERSION: String? = "1.0.0"
    val CDN_BASE_URL: String = "https://webview.cdn.example/v1/1.0.0/"
}

/*
 * Keys for registered manifests; their lowercase names also match the first segment of asset
 * paths.
 */
package ai.obvofen.uikit.ui.webview

enum class ManifestFeatureType {
    CATALOG,
    PLANNER,
    RECIPE,
    BASE
}

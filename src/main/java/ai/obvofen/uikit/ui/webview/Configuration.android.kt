/*
 * Exposes the generated CDN base URL as BASE_URL for Android.
 */
package ai.obvofen.uikit.ui.webview

import ai.obvofen.uikit.generated.resources.ContentHostingConfig

val BASE_URL: String = ContentHostingConfig.CDN_BASE_URL

package ai.obvofen.uikit.ui.webview

import ai.obvofen.uikit.generated.resources.ContentHostingConfig

/**
 * Pairs the kit name with the generated content version, e.g. "ObvofenUIKit/<version>".
 */
val USER_AGENT: String = "ObvofenUIKit/${ContentHostingConfig.CONTENT_VERSION}"

package ai.obvofen.uikit.ui.webview

/**
 * From getUpdateStrategy: run a script in place, or reload fully.
 */
sealed interface UpdateStrategy {
    data class SoftUpdate(val script: String) : UpdateStrategy
    data object Reload : UpdateStrategy
}

/*
 * Fixed colors for the default state views, kept internal to this module: spinner blades and the
 * active blade, skeleton and its shimmer, loading text, and error title, subtitle and buttons over
 * white.
 */
package ai.obvofen.uikit.ui.webview.defaultStateContent

import androidx.compose.ui.graphics.Color

internal object DefaultStateColors {
    val background = Color.White
    val spinnerBlade = Color(0xFFE0E6ED)
    val spinnerBladeActive = Color(0xFFB0B8C1)
    val loadingText = Color(0xFF1A1A1A)
    val skeleton = Color(0xFFE0E6ED)
    val skeletonShimmer = Color(0xFFF5F7FA)
    val errorTitle = Color(0xFF0F191F)
    val errorSubtitle = Color(0xFF687787)
    val errorPrimaryButton = Color(0xFF24748F)
    val errorPrimaryButtonText = Color.White
    val errorSecondaryButton = Color(0xFF0F191F)
}

/*
 * Draws a skeleton placeholder that fills its parent as a rounded rectangle, with a light band
 * sweeping across it from left to right once per cycleInMs and then starting over.
 */
package ai.obvofen.uikit.ui.webview.defaultStateContent.loading

import ai.obvofen.uikit.ui.webview.defaultStateContent.DefaultStateColors
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp

/**
 * Loading state of the small components: a skeleton block with a shimmer sweeping across it.
 */
@Composable
internal fun ComponentLoadingContent(cycleInMs: Int = 1200) {
    val transition = rememberInfiniteTransition(label = "shimmer")
    // progress runs linearly from 0 to 1 in each cycle and jumps back to 0.
    val progress by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = cycleInMs, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "progress",
    )

    Canvas(modifier = Modifier.fillMaxSize()) {
        // The shimmer band is as wide as the component and moves from fully left to fully right.
        val bandStart = (progress * 2f - 1f) * size.width
        // For a 300 px width: at 0 the band spans -300 to 0, off to the left; at 0.5 it spans 0 to
        // 300 and lights the middle; at 1 it spans 300 to 600. Outside the band the gradient's
        // clamped edge colour, skeleton, fills the rest.
        drawRoundRect(
            brush = Brush.linearGradient(
                colors = listOf(
                    DefaultStateColors.skeleton,
                    DefaultStateColors.skeletonShimmer,
                    DefaultStateColors.skeleton,
                ),
                start = Offset(bandStart, 0f),
                end = Offset(bandStart + size.width, 0f),
            ),
            cornerRadius = CornerRadius(8.dp.toPx()),
        )
    }
}

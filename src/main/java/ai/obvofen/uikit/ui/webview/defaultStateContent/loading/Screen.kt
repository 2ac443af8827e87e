/*
 * Shows a fullscreen loading state: a column centred on the default background, holding an
 * animated spinner with a localized message below it. An infinite transition drives the spinner
 * with a progress value that rises from 0 to 1 on each cycle. On every frame the canvas picks one
 * active blade from that progress and fades the other blades by how far they trail it. The fade
 * blends two palette colours with a small local interpolation helper.
 */
package ai.obvofen.uikit.ui.webview.defaultStateContent.loading

import ai.obvofen.uikit.generated.resources.Res
import ai.obvofen.uikit.generated.resources.obvofen_loading_message
import ai.obvofen.uikit.ui.webview.defaultStateContent.DefaultStateColors
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.stringResource

/**
 * A modern fullscreen loading component with Spinner indicator and message
 */
@Composable
internal fun ScreenLoadingContent() {
    val loadingMessageValue = stringResource(Res.string.obvofen_loading_message)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DefaultStateColors.background),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Spinner
        SpinnerIndicator()

        Spacer(modifier = Modifier.height(24.dp))

        // Loading message
        Text(
            text = loadingMessageValue,
            color = DefaultStateColors.loadingText,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
private fun SpinnerIndicator(
    bladeCount: Int = 8,
    cycleInMs: Int = 1000,
) {
    val transition = rememberInfiniteTransition(label = "spinner")
    // Linear easing with Restart means progress climbs steadily and then jumps back to 0, so the
    // spinner keeps turning in one direction.
    val progress by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = cycleInMs,
                easing = LinearEasing,
            ),
            repeatMode = RepeatMode.Restart,
        ),
        label = "progress",
    )

    Canvas(modifier = Modifier.size(64.dp)) {
        val bladeWidth = 6.dp.toPx()
        val bladeLength = 15.dp.toPx()
        // With the 64dp canvas, the radius is 32dp, and subtracting 7.5dp and 2dp gives 22.5dp to
        // each blade's midpoint, so the outer tip lands 2dp inside the edge.
        val distanceFromCenter = size.minDimension / 2f - bladeLength / 2f - 2.dp.toPx()
        // Progress 0.99 with 8 blades gives 7.92, which truncates to 7; the modulo maps an exact
        // 1.0 (index 8) back to 0.
        val activeIndex = (progress * bladeCount).toInt() % bladeCount

        for (i in 0 until bladeCount) {
            // Counts how many steps blade i trails the active blade; adding bladeCount keeps the
            // value non-negative, so with active 2 and i 5 the result is (2-5+8)%8 = 5.
            val distanceFromActive = (activeIndex - i + bladeCount) % bladeCount
            // With 8 blades, the active blade gets 1, the next one back 7/8, and the furthest 1/8,
            // so no blade drops fully to the inactive colour.
            val alpha = 1f - (distanceFromActive.toFloat() / bladeCount.toFloat())
            val bladeColor = lerpSpinnerColor(
                from = DefaultStateColors.spinnerBlade,
                to = DefaultStateColors.spinnerBladeActive,
                fraction = alpha,
            )

            // Each blade is laid out pointing straight up from the centre, then rotated about the
            // centre by i steps of 360/bladeCount degrees, which is 45 degrees each for 8 blades.
            rotate(degrees = 360f / bladeCount * i, pivot = center) {
                // The top-left offset centres the blade horizontally and places its midpoint
                // distanceFromCenter above the centre; a corner radius of half the width rounds
                // both ends fully.
                drawRoundRect(
                    color = bladeColor,
                    topLeft = Offset(
                        x = center.x - bladeWidth / 2f,
                        y = center.y - distanceFromCenter - bladeLength / 2f,
                    ),
                    size = Size(bladeWidth, bladeLength),
                    cornerRadius = CornerRadius(bladeWidth / 2f),
                )
            }
        }
    }
}

private fun lerpSpinnerColor(
    from: Color,
    to: Color,
    fraction: Float,
): Color {
    // Clamping keeps every blended channel between the two endpoint colours, even if a caller
    // passes a fraction outside 0..1.
    val ratio = fraction.coerceIn(0f, 1f)
    // Every channel, alpha included, moves linearly, so a fraction of 0.5 yields the midpoint of
    // each component.
    return Color(
        red = from.red + (to.red - from.red) * ratio,
        green = from.green + (to.green - from.green) * ratio,
        blue = from.blue + (to.blue - from.blue) * ratio,
        alpha = from.alpha + (to.alpha - from.alpha) * ratio,
    )
}

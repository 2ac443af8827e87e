/*
 * Draws the full-screen error state as one centred column: a decorative illustration, a bold
 * title, a smaller subtitle, a filled retry button and a text back button. Texts come from the
 * string resources and colours from DefaultStateColors. The two buttons only forward taps to the
 * caller's onRetryClick and onBackClick, so the caller decides what retry and back do.
 */
package ai.obvofen.uikit.ui.webview.defaultStateContent.error

import ai.obvofen.uikit.generated.resources.Res
import ai.obvofen.uikit.generated.resources.error_illustration
import ai.obvofen.uikit.generated.resources.obvofen_error_back
import ai.obvofen.uikit.generated.resources.obvofen_error_retry
import ai.obvofen.uikit.generated.resources.obvofen_error_subtitle
import ai.obvofen.uikit.generated.resources.obvofen_error_title
import ai.obvofen.uikit.ui.webview.defaultStateContent.DefaultStateColors
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Fullscreen error state: an illustration, a title, a subtitle, a retry button and a back button.
 */
@Composable
internal fun ScreenErrorContent(
    onRetryClick: () -> Unit,
    onBackClick: () -> Unit,
) {
    // The column fills its parent and centres its children both ways; the 24 dp padding keeps long
    // text off the edges.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DefaultStateColors.background)
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // contentDescription is null, so accessibility services skip the illustration.
        Image(
            painter = painterResource(Res.drawable.error_illustration),
            contentDescription = null,
            modifier = Modifier.size(96.dp),
        )

        // 24 dp gaps set off the image and the buttons, while the 8 dp gap below keeps the title
        // and subtitle together.
        Spacer(modifier = Modifier.height(24.dp))

        Text(
            text = stringResource(Res.string.obvofen_error_title),
            color = DefaultStateColors.errorTitle,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )

        Spacer(modifier = Modifier.height(8.dp))

        // The subtitle can wrap across lines and stays centred.
        Text(
            text = stringResource(Res.string.obvofen_error_subtitle),
            color = DefaultStateColors.errorSubtitle,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        )

        Spacer(modifier = Modifier.height(24.dp))

        // Retry is the filled primary button; its onClick is the caller's lambda itself.
        Button(
            onClick = onRetryClick,
            colors = ButtonDefaults.buttonColors(
                containerColor = DefaultStateColors.errorPrimaryButton,
                contentColor = DefaultStateColors.errorPrimaryButtonText,
            ),
        ) {
            Text(text = stringResource(Res.string.obvofen_error_retry))
        }

        // Back is a lighter text button, coloured through textButtonColors.
        TextButton(
            onClick = onBackClick,
            colors = ButtonDefaults.textButtonColors(contentColor = DefaultStateColors.errorSecondaryButton),
        ) {
            Text(text = stringResource(Res.string.obvofen_error_back))
        }
    }
}

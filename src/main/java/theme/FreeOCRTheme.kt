package theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val FreeOCRColors = lightColors(
    primary = Color(0xFF30A0FF),
    primaryVariant = Color(0xFF1080E0),
    secondary = Color(0xFF50C0FF),
    onPrimary = Color.White,
    onSecondary = Color.White
)

/**
 * The app's Compose theme: MaterialTheme with the app's blue colours.
 */
@Composable
fun FreeOCRTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colors = FreeOCRColors,
        content = content
    )
}

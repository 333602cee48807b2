/*
 * Draws a tappable rounded tile with a 25dp icon and, below it, an optional 12sp caption, colored
 * from the MaterialTheme by a string key. The caller may give a fixed width or let the tile fit
 * its content. The two branches of ImageButton build the same tree and differ only in the width
 * modifier.
 */
package app.button

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object ThemedButton{
    @Composable
    fun ImageButton(buttonText: String, iconRes: Int, width: Int?, buttonColor: String, onClick:()-> Unit){
        // These defaults make any key other than "primary" or "secondary" fall back to primary
        // colors. The match is exact and case-sensitive, so "Secondary" or "accent" still render
        // as primary.
        var bgColor = MaterialTheme.colors.primary
        var textColor = MaterialTheme.colors.onPrimary
        if (buttonColor == "primary"){
            bgColor = MaterialTheme.colors.primary
            textColor = MaterialTheme.colors.onPrimary

        }else if (buttonColor == "secondary"){
            bgColor = MaterialTheme.colors.secondary
            textColor = MaterialTheme.colors.onSecondary
        }
        // A null width lets the tile wrap its content. A number is read as dp and set before the
        // padding, so width 100 gives a 100dp tile with 70dp left inside for the icon and caption.
        if(width == null){
            // RoundedCornerShape(20) takes an Int as a percent, so the corner radius is 20% of the
            // shorter side. Because clickable comes after padding, only the inner area reacts to
            // taps, not the 15dp ring around it.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(20))
                    .background(color = bgColor)
                    .padding(15.dp)
                    .clickable { onClick() },
                contentAlignment = Alignment.TopStart
            ){
                // this column for icon image and text
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ){
                    // An empty contentDescription gives screen readers no label for the icon. The
                    // caption is the only text they can read.
                    Image(
                        painter = painterResource(iconRes),
                        contentDescription = "",
                        modifier = Modifier.size(25.dp)
                    )
                    // The 7dp gap and the caption appear together only for non-empty text, so ""
                    // gives an icon-only tile. A single space still counts as non-empty and adds
                    // the gap.
                    if (buttonText != ""){
                        Spacer(modifier = Modifier.height(7.dp))
                        Text(
                            text = buttonText,
                            color = textColor,
                            fontSize = 12.sp
                        )
                    }

                }
            }
        }else{
            // This box must stay in step with the one above whenever either is changed.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(20))
                    .background(color = bgColor)
                    .width(width.dp)
                    .padding(15.dp)
                    .clickable { onClick() },
                contentAlignment = Alignment.TopStart
            ){
                // this column for icon image and text
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ){
                    Image(
                        painter = painterResource(iconRes),
                        contentDescription = "",
                        modifier = Modifier.size(25.dp)
                    )
                    if (buttonText != ""){
                        Spacer(modifier = Modifier.height(7.dp))
                        Text(
                            text = buttonText,
                            color = textColor,
                            fontSize = 12.sp
                        )
                    }

                }
            }

        }

    }

}

/*
 * Draws a horizontal strip of equal-width, tappable text segments inside a rounded card, with one
 * segment highlighted as selected. The selected position is kept in remembered Compose state that
 * starts at initialIndex. Tapping a segment stores its index there, which recomposes every segment
 * with new colours, and then passes the index to onItemSelection. All colours come from the
 * current MaterialTheme; the preview supplies one through MainTheme.
 */
package pdf.scanner.editor.cam.scanner.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import pdf.scanner.editor.cam.core.ui.theme.MainTheme

@Composable
fun SegmentedButton(
    modifier: Modifier = Modifier,
    items: List<String>,
    initialIndex: Int = 0,
    enabled: Boolean = false,
    height: Dp = 60.dp,
    cornerRadius: Int = 24,
    onItemSelection: (selectedIndex: Int) -> Unit
) {
    // Because remember has no key, initialIndex only seeds the first composition; a later change
    // to initialIndex leaves the current selection as it is.
    var selectedIndex by remember { mutableIntStateOf(initialIndex) }
    var index = initialIndex

    val outBG = MaterialTheme.colorScheme.secondary
    // The outer card and the row share the secondary colour, so unselected segments blend into the
    // track and only the selected one stands out.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(38.dp),
        shape = RoundedCornerShape(cornerRadius),
        colors = CardDefaults.cardColors(
            containerColor = outBG,
        ),
    ) {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.secondary),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            items.forEachIndexed { i, it ->
                // Tracks the index of the segment currently being laid out
                index = i
                // Integer arguments to RoundedCornerShape are percentages of the shape's smaller
                // side, not dp. For example, 24 on a segment about 34dp tall gives corners of
                // roughly 8dp. Only the end segments are rounded; middle ones stay square.
                val cradius = if (i == 0) {
                    RoundedCornerShape(cornerRadius, cornerRadius, cornerRadius, cornerRadius)
                } else if (i == items.size - 1) {
                    RoundedCornerShape(cornerRadius, cornerRadius, cornerRadius, cornerRadius)
                } else {
                    RoundedCornerShape(0, 0, 0, 0)
                }
                // The selected segment takes the background colour and unselected ones take
                // secondary, which makes the choice look like a raised pill.
                val bg = if (selectedIndex == i) {
                    MaterialTheme.colorScheme.background
                } else MaterialTheme.colorScheme.secondary

                val fg = if (selectedIndex == i) {
                    MaterialTheme.colorScheme.scrim
                } else MaterialTheme.colorScheme.onSecondary

                // The click handler updates state before calling the callback, so the callback
                // sees the new index. Tapping the segment that is already selected still calls
                // onItemSelection again.
                Card(
                    onClick = {
                        selectedIndex = i
                        onItemSelection(selectedIndex)
                    },
                    modifier = modifier
                        .weight(1f)
                        .padding(2.dp)
                    ,
                    shape = cradius,
                    colors = CardDefaults.cardColors(
                        containerColor = bg,
                        contentColor = fg,
                    ),
                ) {
                    Box(modifier = modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center,
                        ) {
                        // The selected segment keeps the inherited font weight and the others are
                        // forced to Normal, so weight also signals which segment is selected.
                        Text(
                            text = it,
                            style = LocalTextStyle.current.copy(
                                color = if (selectedIndex == i) MaterialTheme.colorScheme.scrim else MaterialTheme.colorScheme.onSecondary,
                                fontSize = 14.sp,
                                fontWeight = if (selectedIndex == i) LocalTextStyle.current.fontWeight else FontWeight.Normal,
                            ),
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }
        }
    }


}

/**
 * The preview uses two segments with the default initialIndex of 0, so "One Shot" is drawn as
 * selected.
 */
@Preview
@Composable
fun SegmentedButtonPreview() {
    MainTheme {
        SegmentedButton(
            items = listOf("One Shot", "PDF"),
            onItemSelection = {},
        )
    }
}

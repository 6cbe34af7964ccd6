/*
 * Composable content for a ColumnScope that shows the empty-home label in hintColor at a fixed
 * 20.sp with normal weight.
 */
package pdf.scanner.editor.cam.ui.main.myfiles

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.core.ui.theme.hintColor

/**
 * Weight 1f lets the text take the column's remaining height once unweighted siblings are
 * measured, and the 5dp top padding sits inside that share.
 */
internal val MyFilesScreenLambda2: @Composable ColumnScope.() -> Unit = {
	Text(
		text = stringResource(
			id = R.string.label_home_empty
		),
		modifier = Modifier.padding(
			top = 5.dp
		).weight(
			weight = 1.0f
		),
		color = hintColor,
		fontSize = 20.sp,
		fontWeight = FontWeight.Normal
	)
}

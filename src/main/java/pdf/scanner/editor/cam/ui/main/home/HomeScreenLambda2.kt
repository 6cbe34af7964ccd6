/*
 * Composable content for a ColumnScope that renders the home welcome string as bold text in
 * hintDarkColor.
 */
package pdf.scanner.editor.cam.ui.main.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.core.ui.theme.hintDarkColor

/**
 * The font size takes the dimension resource's raw number as sp, so a 24dp resource gives 24.sp
 * and scales with the user's font setting.
 */
internal val HomeScreenLambda2: @Composable ColumnScope.() -> Unit = {
	Text(
		text = stringResource(
			id = R.string.label_home_welcome
		),
		color = hintDarkColor,
		fontSize = dimensionResource(
			id = R.dimen.hint_title_size
		).value.sp,
		fontWeight = FontWeight.Bold
	)
}

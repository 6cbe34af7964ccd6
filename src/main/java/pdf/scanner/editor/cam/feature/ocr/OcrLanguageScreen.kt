/*
 * Shows a scrollable checklist of OCR recognition languages taken from LanguageViewModel state,
 * with a Continue button laid over the bottom of the list. Each checkbox toggle goes to
 * model.setSelection, and the rows redraw from the updated state rather than from local checkbox
 * state. Continue is enabled only while state.hasAnyLanguage is true; pressing it logs an OCR
 * language event through onEvent and then calls onContinue, while back calls onDismiss.
 */
package pdf.scanner.editor.cam.feature.ocr

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.elrono.show.repository.util.capitalizeWords
import java.util.Locale
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.model.BaseEvent
import pdf.scanner.editor.cam.base.model.EventDataScope
import pdf.scanner.editor.cam.core.ui.components.MainRoundedCornerButton
import pdf.scanner.editor.cam.core.ui.components.MenuCheckbox
import pdf.scanner.editor.cam.core.ui.components.TopAppBarSimplified
import pdf.scanner.editor.cam.ui.ocr.language.LanguageViewModel

@Composable
fun OcrLanguageScreen(
    onContinue: () -> Unit,
    onDismiss: () -> Unit,
    onEvent: (BaseEvent) -> Unit,
    model: LanguageViewModel = hiltViewModel()
) {
    // State is collected only while the lifecycle is at least STARTED, so updates from
    // setSelection reach the list while the screen is visible.
    val state by model.state.collectAsStateWithLifecycle()
    Scaffold(
        topBar = {
            TopAppBarSimplified(
                titleResId = R.string.label_doc_lang_recogn,
                onBack = onDismiss,
            )
        },
        modifier = Modifier
            .fillMaxSize()
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .padding(paddingValues)
        ) {

            // The Box draws the button on top of the list, so the 80dp bottom padding lets the
            // last rows scroll clear of it.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = 80.dp)
            ) {
                // Rows are keyed by the enum ordinal, which must be unique per list; a language
                // listed twice would give duplicate keys, which LazyColumn rejects. Stable keys
                // also let animateItem animate reordering.
                items(
                    items = state.languages,
                    key = { it.recognizingLanguages.ordinal }) { language ->
                    val locale = Locale(language.recognizingLanguages.isoCode)
                    // Each name is shown in its own language, e.g. isoCode "de" yields
                    // getDisplayLanguage "Deutsch", before capitalizeWords is applied.
                    MenuCheckbox(
                        modifier = Modifier
                            .background(MaterialTheme.colorScheme.background)
                            .animateItem()
                            .padding(
                                start = 5.dp
                            ),
                        text = capitalizeWords(locale.getDisplayLanguage(locale)),
                        checked = language.isSelected
                    ) {
                        // The lambda receives the new checked value, which is passed with the
                        // language enum.
                        model.setSelection(language.recognizingLanguages, it)
                    }
                }
            }
            MainRoundedCornerButton(
                modifier = Modifier
                    .padding(horizontal = 20.dp, vertical = 10.dp)
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                text = stringResource(R.string.button_continue),
                enabled = state.hasAnyLanguage
            ) {
                // The log event is sent before onContinue, so it is issued before navigation
                // leaves this screen.
                onEvent(
                    BaseEvent.LogEvent(
                        data = EventDataScope.Ocr.Language()
                    )
                )
                onContinue()
            }
        }

    }
}

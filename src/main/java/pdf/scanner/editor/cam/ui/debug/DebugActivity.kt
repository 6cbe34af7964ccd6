/*
 * Builds a scrolling list of label and value rows from the injected UserService and
 * SettingsManager, read when the content composes, plus one switch that writes GrowthBookService's
 * production flag. The services arrive through Hilt_DebugActivity's injection, which completes
 * inside super.onCreate, before setContent reads them. Only the switch changes anything; every
 * other row is read-only.
 */
package pdf.scanner.editor.cam.ui.debug

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import dagger.hilt.android.AndroidEntryPoint
import pdf.scanner.editor.cam.base.service.UserService
import pdf.scanner.editor.cam.base.service.growthbook.GrowthBookService
import pdf.scanner.editor.cam.core.ui.theme.MainTheme
import pdf.scanner.editor.cam.engine.settings.SettingsManager
import javax.inject.Inject

/**
 * Shows the values the injected services hold: the signed-in user, the stored settings and the
 * GrowthBook environment, which can be switched here (it takes effect on the next register()).
 */
@AndroidEntryPoint
class DebugActivity : Hilt_DebugActivity() {
    /**
     * These are lateinit, so reading any of them before super.onCreate in onCreate would throw
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var growthBookService: GrowthBookService

    @Inject
    lateinit var settingsManager: SettingsManager

    @Inject
    lateinit var userService: UserService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MainTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    Column(
                        modifier = Modifier
                            .verticalScroll(rememberScrollState())
                            .padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // userId is shown as it is and the other entries through .value, so each
                        // row shows the value held when the content composes.
                        DebugValue("User id", userService.userId)
                        DebugValue("User name", userService.userName.value)
                        DebugValue("User e-mail", userService.userEmail.value)
                        DebugValue("Registration date", userService.registrationDate.value)
                        DebugValue("Access token", userService.accessToken.value)
                        DebugValue("Launch counter", settingsManager.launchCounter.value)
                        DebugValue("Onboarding passed", settingsManager.isOnboardingPassed.value)
                        DebugValue("PDFs made", settingsManager.countOfPdfsMade.value)
                        // An empty language list shows an empty line rather than "-", because
                        // joinToString returns an empty string, not null.
                        DebugValue("OCR languages", settingsManager.ocrLanguages.joinToString())
                        // For example, an ascending order shows as its type followed by ",
                        // ascending".
                        DebugValue("My files order", settingsManager.myFilesOrder.let { "${it.type}, ${if (it.isAsc) "ascending" else "descending"}" })

                        // A null flag counts as off. remember keeps the choice across
                        // recompositions. The switch needs this local state because the service
                        // value is read only when the state is first created.
                        var production by remember {
                            mutableStateOf(growthBookService.useProductionEnvironment.value == true)
                        }
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            Text(text = "GrowthBook production environment")
                            // Both writes are needed. The local one redraws the switch, and the
                            // service one is the setting itself, which this screen does not read
                            // again.
                            Switch(checked = production, onCheckedChange = {
                                production = it
                                growthBookService.useProductionEnvironment.value = it
                            })
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun DebugValue(name: String, value: Any?) {
    Column {
        Text(text = name, style = MaterialTheme.typography.labelMedium)
        // Null values print as "-"; anything else prints through its toString.
        Text(text = value?.toString() ?: "-", style = MaterialTheme.typography.bodyLarge)
    }
}

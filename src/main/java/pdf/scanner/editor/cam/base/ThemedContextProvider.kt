/*
 * Builds a context from the application context whose configuration sets night mode only when
 * AppCompat's default night mode is MODE_NIGHT_YES; any other mode leaves the night bits unset.
 * Each call creates a new Configuration and a new context.
 */
package pdf.scanner.editor.cam.base

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ThemedContextProvider @Inject constructor(
    @ApplicationContext private val context: Context
) {
    fun getMainThemeContext(): Context {
        val configuration = Configuration()
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            configuration.uiMode = configuration.uiMode or Configuration.UI_MODE_NIGHT_YES;
        }
        return context.createConfigurationContext(configuration)
    }
}

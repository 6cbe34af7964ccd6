/*
 * Sets up MMKV storage in a UserPreferences folder under the app's files directory and opens one
 * multi-process instance, which it stores in userInstance. register must run before anything reads
 * userInstance, because reading the lateinit property earlier throws
 * UninitializedPropertyAccessException.
 */
package pdf.scanner.editor.cam.base

import android.content.Context
import com.tencent.mmkv.MMKV
import java.io.File

class PrefService {
    companion object {
        lateinit var userInstance: MMKV
        private const val USER_UNLIMITED_TENANT = "_user_unlimited_tenant"

        fun register(context: Context) {
            val baseDirectory = File(context.filesDir, "UserPreferences")
            if (!File(context.filesDir, "UserPreferences").exists()) {
                baseDirectory.mkdirs()
            }

            MMKV.initialize(context.applicationContext, baseDirectory.path)

            userInstance = MMKV.mmkvWithID(
                USER_UNLIMITED_TENANT,
                MMKV.MULTI_PROCESS_MODE
            )
        }
    }
}

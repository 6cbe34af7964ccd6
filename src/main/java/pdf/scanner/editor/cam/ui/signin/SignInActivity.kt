package pdf.scanner.editor.cam.ui.signin

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import pdf.scanner.editor.cam.ui.account.AccountActivity

internal fun smartFinishSignIn(context: AppCompatActivity, launcher: ActivityResultLauncher<String>) {
    // POST_NOTIFICATIONS is a runtime permission only from API 33; on older versions it needs no
    // request.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        if (
            ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            context.startActivity(Intent(context, AccountActivity::class.java))
            // Finishing keeps Back from returning to sign-in.
            context.finish()
        } else {
            // The activity stays open here; the launcher's result callback decides what happens
            // next.
            launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    } else {
        context.startActivity(Intent(context, AccountActivity::class.java))
        context.finish()
    }
}

/*
 * Drives the app from the command line under Robolectric. It starts the local backend, launches an
 * activity with extras given as system properties and follows trampoline activities. It then
 * prints the screen's texts and saves a screenshot. The companion's helpers are shared with other
 * tests: start() rebinds the Compose dispatcher before building each activity, and settle()
 * advances the main looper and lays out every window's Compose content. windows() finds the
 * activity's dialogs and pop-ups through WindowManagerGlobal for screenTexts() and click().
 */
package pdf.scanner.editor.cam

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.LocalBackend

/**
 * The start command: ScannerApplication, then the activity named by -Dstart.activity (the launcher
 * MainActivity by default, with -Dstart.extras "key=value,..."), following each activity it starts
 * while it finishes. Prints the texts on screen and writes the screen to -Dstart.screenshot.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun start() {
        // Started before the activity, so calls the application makes at launch reach it.
        LocalBackend.start()
        val activity = launch(
            System.getProperty("start.activity", "pdf.scanner.editor.cam.ui.main.MainActivity"),
            System.getProperty("start.extras", "")
        )
        val texts = screenTexts(activity)
        println("start: ${activity.javaClass.name}")
        texts.forEach { println("  $it") }
        val screenshot = File(System.getProperty("start.screenshot", "target/start.png"))
        screenshot(activity, screenshot)
        println("start: screen written to ${screenshot.absolutePath}")
        // A screen with no text fails the run, after its screenshot has been saved.
        assertTrue("no text on ${activity.javaClass.name}", texts.isNotEmpty())
    }

    companion object {
        /** Starts the named activity and follows the activities started while one finishes. */
        fun launch(name: String, extras: String = ""): Activity {
            val intent = Intent(ApplicationProvider.getApplicationContext(), Class.forName(name))
            // Items without '=' are skipped, so the empty default adds nothing; limit 2 keeps any
            // further '=' inside the value.
            extras.split(',').filter { it.contains('=') }.forEach {
                val (key, value) = it.split('=', limit = 2)
                // Types are picked from the text: "a=1,b=true,c=x" gives Int 1, Boolean true and
                // String "x"; "True" or a number past the Int range stays a String.
                when {
                    value == "true" || value == "false" -> intent.putExtra(key, value.toBoolean())
                    value.toIntOrNull() != null -> intent.putExtra(key, value.toInt())
                    else -> intent.putExtra(key, value)
                }
            }
            var activity = start(intent)
            // An activity that finishes during setup hands on to the one it started; if it started
            // none, the finishing activity is returned.
            while (activity.isFinishing) {
                val next = shadowOf(activity).nextStartedActivity ?: break
                activity = start(next)
            }
            return activity
        }

        fun start(intent: Intent): Activity {
            // Rebinding first lets the new activity's Compose content recompose on this test's
            // Choreographer.
            JobSteps.restartUiDispatcher()
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            settle()
            return activity
        }

        /**
         * Runs the main looper, the frames and the background work until the screen is quiet, and lays out
         * the Compose content of every window as a device's draw pass does (Robolectric draws no frames).
         */
        fun settle(rounds: Int = 30) {
            // Each round runs 100 ms of main-looper time, lays out, then sleeps 20 ms so
            // background threads can post results; 30 rounds give 3 s of looper time.
            repeat(rounds) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                // windowViews() spans every window in the process, not only this activity's.
                windowViews().flatMap { roots(it) }.forEach { it.measureAndLayoutForTest() }
                Thread.sleep(20)
            }
        }

        private fun roots(view: View): List<RootForTest> = when (view) {
            is RootForTest -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
            else -> emptyList()
        }

        private fun windowViews(): List<View> {
            // Reads the hidden mViews list of root views from the WindowManagerGlobal singleton by
            // reflection.
            val global = Class.forName("android.view.WindowManagerGlobal")
            return (global.getDeclaredField("mViews").apply { isAccessible = true }
                .get(global.getMethod("getInstance").invoke(null)) as List<*>).filterIsInstance<View>()
        }

        /** Texts of the Compose semantics trees and the TextViews in the activity's window. */
        fun screenTexts(activity: Activity): List<String> {
            val texts = mutableListOf<String>()
            fun node(node: SemanticsNode) {
                node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
                node.config.getOrNull(SemanticsProperties.EditableText)?.let { texts += it.text }
                node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { texts += it }
                node.children.forEach { node(it) }
            }
            fun view(view: View) {
                // A Compose root can also be a ViewGroup, so the walk goes on into its child
                // views.
                if (view is RootForTest) node(view.semanticsOwner.unmergedRootSemanticsNode)
                // Hidden TextViews are left out, so only visible text is reported.
                if (view is TextView && view.isShown) texts += view.text.toString()
                if (view is ViewGroup) (0 until view.childCount).forEach { view(view.getChildAt(it)) }
            }
            windows(activity).forEach { view(it) }
            return texts.filter { it.isNotBlank() }
        }

        /** The activity's window and the dialogs and pop-ups it shows, in the order they opened. */
        fun windows(activity: Activity): List<View> {
            // Unwraps ContextWrappers until it reaches an Activity or a plain Context, so a dialog
            // built on a themed wrapper still matches its activity.
            fun owner(context: Context): Context =
                if (context is ContextWrapper && context !is Activity) owner(context.baseContext) else context
            return listOf<View>(activity.window.decorView) + windowViews()
                .filter { it !== activity.window.decorView && owner(it.context) === activity }
        }

        /** Clicks a node showing [text] (or its clickable parent), the newest window first, then settles. */
        fun click(activity: Activity, text: String) {
            fun find(node: SemanticsNode): SemanticsNode? {
                val shown = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                    node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
                if (text in shown) return node
                return node.children.firstNotNullOfOrNull { find(it) }
            }
            // Newest window first, so a dialog's text wins over the same text behind it; within a
            // window the first depth-first match is taken.
            var node = windows(activity).reversed().flatMap { roots(it) }.firstNotNullOfOrNull {
                find(it.semanticsOwner.unmergedRootSemanticsNode)
            } ?: throw AssertionError("no \"$text\" on ${activity.javaClass.name}: ${screenTexts(activity)}")
            // Climbs to the nearest clickable ancestor, since a label inside a button carries no
            // click action itself; reaching the root without one fails.
            while (node.config.getOrNull(SemanticsActions.OnClick) == null) {
                node = node.parent ?: throw AssertionError("\"$text\" is not clickable")
            }
            node.config[SemanticsActions.OnClick].action!!.invoke()
            settle()
        }

        fun screenshot(activity: Activity, file: File) {
            val root = activity.window.decorView
            // At least 1x1, because createBitmap rejects a zero size, which a decor view not yet
            // laid out would have.
            val bitmap = Bitmap.createBitmap(
                root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888
            )
            root.draw(Canvas(bitmap))
            file.absoluteFile.parentFile?.mkdirs()
            // PNG is lossless, so the quality argument has no effect.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}

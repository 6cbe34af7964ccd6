package pdf.scanner.editor.cam

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** User steps the job tests share, beside StartTest's helpers. */
object JobSteps {

    private fun roots(view: View): List<RootForTest> = when (view) {
        is RootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Like StartTest.settle, in short steps (an animation on screen makes each step run its frames),
     * then measures and places the Compose content of the activity's windows, as a device's draw pass
     * does (Robolectric draws no frames, so content a recomposition adds is never laid out).
     */
    fun settle(activity: Activity, rounds: Int = 50) = repeat(rounds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
        StartTest.windows(activity).flatMap { roots(it) }.forEach { it.measureAndLayoutForTest() }
    }

    /**
     * Compose keeps one main-thread dispatcher for the process, bound to the Choreographer of the first test and
     * marking a dispatch as scheduled until the message it posted runs. Robolectric gives each test a new
     * Choreographer and drops the queued messages, so a test ending with a dispatch pending (app work still writing
     * state) would leave later screens never recomposing: binds it to this test's Choreographer, clears the marks
     * and posts anew.
     */
    fun restartUiDispatcher() {
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        fun set(target: Any, field: String, value: Any) =
            target.javaClass.getDeclaredField(field).apply { isAccessible = true }.set(target, value)
        set(dispatcher, "choreographer", Choreographer.getInstance())
        set(dispatcher.frameClock, "choreographer", Choreographer.getInstance())
        set(dispatcher, "scheduledFrameDispatch", false)
        set(dispatcher, "scheduledTrampolineDispatch", false)
        dispatcher.dispatch(EmptyCoroutineContext, Runnable {})
    }

    /** StartTest.start with [settle]: the activity's content is laid out as it changes. */
    fun start(intent: Intent): Activity {
        restartUiDispatcher()
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get().also { settle(it) }
    }

    /** StartTest.click with [settle]: the node showing [text], or its clickable parent, newest window first. */
    fun click(activity: Activity, text: String) {
        fun find(node: SemanticsNode): SemanticsNode? {
            val shown = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
            return if (text in shown) node else node.children.firstNotNullOfOrNull { find(it) }
        }
        var node = StartTest.windows(activity).reversed().flatMap { roots(it) }.firstNotNullOfOrNull {
            find(it.semanticsOwner.unmergedRootSemanticsNode)
        } ?: throw AssertionError("no \"$text\" on ${activity.javaClass.name}: ${StartTest.screenTexts(activity)}")
        while (node.config.getOrNull(SemanticsActions.OnClick) == null) {
            node = node.parent ?: throw AssertionError("\"$text\" is not clickable")
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settle(activity)
    }

    /** Settles until [done] holds, or fails with the screen's texts after [millis]. */
    fun waitFor(activity: Activity, millis: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!done()) {
            if (System.currentTimeMillis() > end) {
                StartTest.screenshot(activity, java.io.File("target/timeout-${activity.javaClass.simpleName}.png"))
                throw AssertionError("timed out on: ${StartTest.screenTexts(activity)}")
            }
            settle(activity, 5)
        }
    }

    fun waitForText(activity: Activity, text: String, millis: Long = 10_000) =
        waitFor(activity, millis) { StartTest.screenTexts(activity).any { text in it } }

    /** Clicks the last clickable node (in tree order, newest window first) that [matches], then settles. */
    fun clickLast(activity: Activity, matches: (SemanticsNode) -> Boolean) {
        val found = mutableListOf<SemanticsNode>()
        fun collect(node: SemanticsNode) {
            if (node.config.getOrNull(SemanticsActions.OnClick) != null && matches(node)) found += node
            node.children.forEach { collect(it) }
        }
        StartTest.windows(activity).reversed().flatMap { roots(it) }
            .firstOrNull { collect(it.semanticsOwner.unmergedRootSemanticsNode); found.isNotEmpty() }
            ?: throw AssertionError("nothing to click on ${activity.javaClass.name}: ${StartTest.screenTexts(activity)}")
        found.last().config[SemanticsActions.OnClick].action!!.invoke()
        settle(activity)
    }

    /** Clicks the last clickable node showing [text] itself or in its children. */
    fun clickLast(activity: Activity, text: String) = clickLast(activity) { node ->
        fun shows(n: SemanticsNode): Boolean =
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } || n.children.any { shows(it) }
        shows(node)
    }

    /** The shutter: the largest square clickable on screen (it shows no text). */
    fun clickShutter(activity: Activity) {
        var largest = 0f
        fun scan(node: SemanticsNode) {
            val b = node.boundsInRoot
            if (node.config.getOrNull(SemanticsActions.OnClick) != null && b.width == b.height) largest = maxOf(largest, b.width)
            node.children.forEach { scan(it) }
        }
        roots(activity.window.decorView).forEach { scan(it.semanticsOwner.unmergedRootSemanticsNode) }
        check(largest > 0f) { "no shutter" }
        clickLast(activity) { it.boundsInRoot.width == largest && it.boundsInRoot.height == largest }
    }

    /** Waits for the activity to ask another app for [action] (a picker, a save dialog) and answers [uri]. */
    fun answer(activity: Activity, action: String, uri: Uri, millis: Long = 30_000): Intent {
        var asked: Intent? = null
        waitFor(activity, millis) {
            val next = shadowOf(activity).nextStartedActivityForResult
            if (next != null && next.intent.action == action) asked = next.intent
            asked != null
        }
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, Intent().setData(uri))
        settle(activity)
        return asked!!
    }
}

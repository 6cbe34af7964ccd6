/*
 * Runs a four-page onboarding flow in Compose: three intro pages each advance the pager through
 * one shared goNext callback, and the last page shows a paywall. The activity draws edge to edge
 * with transparent system bars. The pager's current page controls the bar icon shade, whether
 * swiping is allowed, and an analytics event. When the paywall's completion callback runs,
 * onboarding is marked completed, MainActivity opens with a flag extra, and this activity closes.
 */
package pdf.scanner.editor.cam.ui.onboarding

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.WindowCompat
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import pdf.scanner.editor.cam.base.model.EventDataScope
import pdf.scanner.editor.cam.core.ui.theme.MainTheme
import pdf.scanner.editor.cam.ui.main.MainActivity
import pdf.scanner.editor.cam.ui.theme.OnboardingTheme
import timber.log.Timber

@AndroidEntryPoint
class OnboardingActivity : Hilt_OnboardingActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content draws behind the status and navigation bars, which is why the bars are made
        // transparent below.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            val systemUiController = rememberSystemUiController()
            LaunchedEffect(Unit) {
                systemUiController.setSystemBarsColor(color = Color.Transparent)
            }
            OnboardingTheme {
                val viewModel: OnboardingViewModel = hiltViewModel()
                MainView(viewModel)
            }
        }
    }

    @Composable
    fun MainView(viewModel: OnboardingViewModel) {
        val context = LocalContext.current
        // The page count must match the when branches below, which handle indices 0 to 3.
        val pagerState = rememberPagerState(pageCount = { 4 })
        val coroutineScope = rememberCoroutineScope()

        // remember keeps one lambda across recompositions, and currentPage is read only when it is
        // called, so calling it on page 1 scrolls to page 2.
        val goNext: () -> Unit = remember {
            {
                coroutineScope.launch {
                    pagerState.animateScrollToPage(pagerState.currentPage + 1)
                }
                Unit
            }
        }

        val systemUiController = rememberSystemUiController()
        // The Unit key never changes, so only a page change restarts this effect. Every time page
        // 3 is shown, the IntroSubscription event is logged and the bar icons turn dark for the
        // light paywall. Other pages keep light icons on the black background.
        LaunchedEffect(Unit, pagerState.currentPage) {
            if (pagerState.currentPage == 3) {
                viewModel.logEvent(EventDataScope.IntroSubscription())
            }
            try {
                systemUiController.setStatusBarColor(
                    color = Color.Transparent,
                    darkIcons = pagerState.currentPage == 3
                )

                systemUiController.setNavigationBarColor(
                    color = Color.Transparent,
                    darkIcons = pagerState.currentPage == 3
                )
            } catch (e: Exception) {
                // Failures from the bar color calls are only logged at debug level and not
                // rethrown.
                Timber.d(e)
            }
        }

        // This runs once on first composition and shows page 0.
        LaunchedEffect(Unit) {
            pagerState.scrollToPage(0)
        }

        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black),
            beyondViewportPageCount = 2,
            userScrollEnabled = pagerState.currentPage < 3
        ) { page ->
            when (page) {

                0 -> {
                    OnboardingFirstPageView(goNext)
                }

                1 -> {
                    OnboardingSecondPageView(goNext)
                }

                2 -> {
                    OnboardingThirdPageView(goNext)
                }

                3 -> {
                    // The no-op configure lambdas keep MainTheme from changing the window or bars,
                    // so the effect above still controls them.
                    MainTheme(darkTheme = false, configureWindow = {}, configureSystemUi = {}) {
                        OnboardingPaywallScreen(viewModel, {
                            // Completion is recorded before MainActivity starts, and finish then
                            // removes onboarding from the back stack.
                            viewModel.setCompleted()
                            startActivity(
                                Intent(context, MainActivity::class.java).putExtra(
                                    ":arg:from:onboarding",
                                    true
                                )
                            )
                            finish()
                        })
                    }
                }
            }
        }

    }
}

private const val FIRST_PAGE = 0

private const val SECOND_PAGE = 1

private const val THIRD_PAGE = 2

private const val PAYWALL_PAGE = 3

/*
 * Declares the method through which Dagger injects members into an OnboardingActivity instance.
 */
package pdf.scanner.editor.cam.ui.onboarding;

public interface OnboardingActivity_GeneratedInjector {
  void injectOnboardingActivity(OnboardingActivity onboardingActivity);
}

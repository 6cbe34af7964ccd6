/*
 * Entry point that injects dependencies into a SubscriptionActivity instance.
 */
package pdf.scanner.editor.cam.ui.subscription;

public interface SubscriptionActivity_GeneratedInjector {
  void injectSubscriptionActivity(SubscriptionActivity subscriptionActivity);
}

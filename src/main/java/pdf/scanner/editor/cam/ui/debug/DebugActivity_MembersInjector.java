/*
 * Fills three fields of an existing DebugActivity: injectMembers pulls one value from each stored
 * provider and assigns it through the matching static setter. The setters write the fields
 * directly, so those fields must stay non-private and in this package.
 */
package pdf.scanner.editor.cam.ui.debug;

import dagger.MembersInjector;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.service.UserService;
import pdf.scanner.editor.cam.base.service.growthbook.GrowthBookService;
import pdf.scanner.editor.cam.engine.settings.SettingsManager;

public final class DebugActivity_MembersInjector implements MembersInjector<DebugActivity> {
  private final Provider<GrowthBookService> growthBookServiceProvider;

  private final Provider<SettingsManager> settingsManagerProvider;

  private final Provider<UserService> userServiceProvider;

  public DebugActivity_MembersInjector(Provider<GrowthBookService> growthBookServiceProvider,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<UserService> userServiceProvider) {
    this.growthBookServiceProvider = growthBookServiceProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.userServiceProvider = userServiceProvider;
  }

  public static MembersInjector<DebugActivity> create(
      Provider<GrowthBookService> growthBookServiceProvider,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<UserService> userServiceProvider) {
    return new DebugActivity_MembersInjector(growthBookServiceProvider, settingsManagerProvider, userServiceProvider);
  }

  @Override
  public void injectMembers(DebugActivity instance) {
    // Order is growth-book service, settings manager, user service; each provider is asked once
    // per injection, so injecting the same activity twice replaces all three fields.
    injectGrowthBookService(instance, growthBookServiceProvider.get());
    injectSettingsManager(instance, settingsManagerProvider.get());
    injectUserService(instance, userServiceProvider.get());
  }

  /**
   * Static, so one field can be assigned on its own without an injector instance.
   */
  public static void injectGrowthBookService(DebugActivity instance,
      GrowthBookService growthBookService) {
    instance.growthBookService = growthBookService;
  }

  public static void injectSettingsManager(DebugActivity instance,
      SettingsManager settingsManager) {
    instance.settingsManager = settingsManager;
  }

  /**
   * No null check is made; whatever value is given is stored as is.
   */
  public static void injectUserService(DebugActivity instance, UserService userService) {
    instance.userService = userService;
  }
}

package pdf.scanner.editor.cam;

import android.app.Application;
import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of the @HiltAndroidApp {@link ScannerApplication}, in the shape Hilt's Gradle plugin
 * generates: its component manager builds the singleton component
 * {@link DaggerScannerApplication_HiltComponents_SingletonC}, and onCreate() hands the application
 * to {@link ScannerApplication_GeneratedInjector} before anything else runs.
 */
public abstract class Hilt_ScannerApplication extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerScannerApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_ScannerApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((ScannerApplication_GeneratedInjector) generatedComponent()).injectScannerApplication(UnsafeCasts.<ScannerApplication>unsafeCast(this));
    }
  }
}

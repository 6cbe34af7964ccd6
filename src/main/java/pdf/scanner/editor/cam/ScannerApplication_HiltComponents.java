/*
 * Declares the Dagger component tree that Hilt injection runs through. SingletonC is the root, and
 * each @dagger.Module at the bottom names one subcomponent and binds its Builder to a generic Hilt
 * builder type. Installing a builder module in a parent makes that subcomponent its child. The
 * tree runs Singleton, ActivityRetained, Activity, Fragment, ViewWithFragment, with ViewModelC
 * under ActivityRetainedC, ViewC under ActivityC and ServiceC under SingletonC. Each parent also
 * implements the matching builder entry point, which hands out the bound builder so the child can
 * be created at runtime, and children see all of their ancestors' bindings.
 */
package pdf.scanner.editor.cam;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

import pdf.scanner.editor.cam.barcode.di.AssistantNetworkModule;
import pdf.scanner.editor.cam.barcode.di.BarcodeNetworkModule;
import pdf.scanner.editor.cam.barcode.di.BarcodeRepositoryModule;
import pdf.scanner.editor.cam.barcode.presentation.BarcodeActivity_GeneratedInjector;
import pdf.scanner.editor.cam.barcode.presentation.BarcodeViewModel_HiltModules;
import pdf.scanner.editor.cam.base.di.ServiceModule;
import pdf.scanner.editor.cam.data.RepositoryModule;
import pdf.scanner.editor.cam.engine.WorkEntryPoint;
import pdf.scanner.editor.cam.feature.crop.ModifyCropViewModel_HiltModules;
import pdf.scanner.editor.cam.feature.modify.presentation.ModifyActivity_GeneratedInjector;
import pdf.scanner.editor.cam.feature.modify.presentation.ModifyViewModel_HiltModules;
import pdf.scanner.editor.cam.feature.ocr.OcrViewModel_HiltModules;
import pdf.scanner.editor.cam.feature.overlay.editor.signature.presentation.SignatureActivity_GeneratedInjector;
import pdf.scanner.editor.cam.feature.overlay.editor.signature.presentation.SignatureViewModel_HiltModules;
import pdf.scanner.editor.cam.feature.overlay.editor.text.OverlayTextActivity_GeneratedInjector;
import pdf.scanner.editor.cam.feature.overlay.editor.text.TextOverlayViewModel_HiltModules;
import pdf.scanner.editor.cam.feature.overlay.modify.image.OverlayImageViewModel_HiltModules;
import pdf.scanner.editor.cam.feature.overlay.modify.text.OverlayTextViewModel_HiltModules;
import pdf.scanner.editor.cam.feature.payment.presentation.offer.PaywallOfferViewModel_HiltModules;
import pdf.scanner.editor.cam.feature.payment.presentation.paywall.SubscriptionViewModel_HiltModules;
import pdf.scanner.editor.cam.feature.payment.presentation.paywall3.PaywallViewModel3_HiltModules;
import pdf.scanner.editor.cam.feature.preview.PreviewActivity_GeneratedInjector;
import pdf.scanner.editor.cam.feature.preview.PreviewViewModel_HiltModules;
import pdf.scanner.editor.cam.feature.reorder.editor.EditorReorderViewModel_HiltModules;
import pdf.scanner.editor.cam.feature.reorder.editor.ReorderActivity_GeneratedInjector;
import pdf.scanner.editor.cam.feature.reorder.modify.ModifyReorderViewModel_HiltModules;
import pdf.scanner.editor.cam.render.NightHiltEntryPoint;
import pdf.scanner.editor.cam.scanner.ai.presentation.AssistantScannerActivity_GeneratedInjector;
import pdf.scanner.editor.cam.scanner.ai.presentation.AssistantScannerViewModel_HiltModules;
import pdf.scanner.editor.cam.scanner.presentation.DocScannerViewModel_HiltModules;
import pdf.scanner.editor.cam.tools.SendingViewModel_HiltModules;
import pdf.scanner.editor.cam.ui.account.AccountActivity_GeneratedInjector;
import pdf.scanner.editor.cam.ui.account.AccountViewModel_HiltModules;
import pdf.scanner.editor.cam.ui.debug.DebugActivity_GeneratedInjector;
import pdf.scanner.editor.cam.ui.extract.ExtractPagesActivity_GeneratedInjector;
import pdf.scanner.editor.cam.ui.main.MainActivity_GeneratedInjector;
import pdf.scanner.editor.cam.ui.main.MainViewModel_HiltModules;
import pdf.scanner.editor.cam.ui.main.home.HomeFilesViewModel_HiltModules;
import pdf.scanner.editor.cam.ui.main.myfiles.MyFliesViewModel_HiltModules;
import pdf.scanner.editor.cam.ui.merge.MergeActivity_GeneratedInjector;
import pdf.scanner.editor.cam.ui.ocr.language.LanguageViewModel_HiltModules;
import pdf.scanner.editor.cam.ui.onboarding.OnboardingActivity_GeneratedInjector;
import pdf.scanner.editor.cam.ui.onboarding.OnboardingViewModel_HiltModules;
import pdf.scanner.editor.cam.ui.password.PasswordActivity_GeneratedInjector;
import pdf.scanner.editor.cam.ui.picker.PickerViewModel_HiltModules;
import pdf.scanner.editor.cam.ui.settings.SettingsActivity_GeneratedInjector;
import pdf.scanner.editor.cam.ui.settings.SettingsViewModel_HiltModules;
import pdf.scanner.editor.cam.ui.signin.SignInActivity_GeneratedInjector;
import pdf.scanner.editor.cam.ui.signin.SignInViewModel_HiltModules;
import pdf.scanner.editor.cam.ui.subscription.SubscriptionActivity_GeneratedInjector;
import pdf.scanner.editor.cam.ui.watermark.WatermarkActivity_GeneratedInjector;

/**
 * Holder for the nested component and module types; Dagger reads their annotations at compile time
 * and generates the concrete components.
 */
public final class ScannerApplication_HiltComponents {
  /**
   * Private so the holder cannot be instantiated; only its nested static types are used.
   */
  private ScannerApplication_HiltComponents() {
  }

  /**
   * Leaf subcomponent under FragmentC, reached through ViewWithFragmentCBuilderModule; it installs
   * no modules, so every binding it can supply comes from FragmentC and that component's
   * ancestors.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Dagger generates this builder's implementation; its methods come from
     * ViewWithFragmentComponentBuilder, and ViewWithFragmentCBuilderModule binds it to that
     * generic type.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Child of ActivityC through FragmentCBuilderModule. Installing ViewWithFragmentCBuilderModule
   * and implementing ViewWithFragmentComponentBuilderEntryPoint go together: without the module,
   * Dagger reports a missing binding for the builder that the entry point returns.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    /**
     * FragmentCBuilderModule binds this builder to the generic FragmentComponentBuilder, which
     * ActivityC's entry point hands out.
     */
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Leaf child of ActivityC, not FragmentC, so it sees activity-level bindings but none installed
   * in FragmentC; ViewWithFragmentC is the variant that does.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    /**
     * Bound to ViewComponentBuilder by ViewCBuilderModule, the type that ActivityC exposes through
     * ViewComponentBuilderEntryPoint.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Child of ActivityRetainedC through ViewModelCBuilderModule. Each BindsModule here belongs to
   * one ViewModel, and the same 26 ViewModels have a KeyModule in ActivityRetainedC, so adding or
   * removing a ViewModel means editing both lists together.
   */
  @Subcomponent(
      modules = {
          AccountViewModel_HiltModules.BindsModule.class,
          AssistantScannerViewModel_HiltModules.BindsModule.class,
          BarcodeViewModel_HiltModules.BindsModule.class,
          DocScannerViewModel_HiltModules.BindsModule.class,
          EditorReorderViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HomeFilesViewModel_HiltModules.BindsModule.class,
          LanguageViewModel_HiltModules.BindsModule.class,
          MainViewModel_HiltModules.BindsModule.class,
          ModifyCropViewModel_HiltModules.BindsModule.class,
          ModifyReorderViewModel_HiltModules.BindsModule.class,
          ModifyViewModel_HiltModules.BindsModule.class,
          MyFliesViewModel_HiltModules.BindsModule.class,
          OcrViewModel_HiltModules.BindsModule.class,
          OnboardingViewModel_HiltModules.BindsModule.class,
          OverlayImageViewModel_HiltModules.BindsModule.class,
          OverlayTextViewModel_HiltModules.BindsModule.class,
          PaywallOfferViewModel_HiltModules.BindsModule.class,
          PaywallViewModel3_HiltModules.BindsModule.class,
          PickerViewModel_HiltModules.BindsModule.class,
          PreviewViewModel_HiltModules.BindsModule.class,
          SendingViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          SignInViewModel_HiltModules.BindsModule.class,
          SignatureViewModel_HiltModules.BindsModule.class,
          SubscriptionViewModel_HiltModules.BindsModule.class,
          TextOverlayViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    // Bound to ViewModelComponentBuilder by ViewModelCBuilderModule, which ActivityRetainedC
    // installs, so the binding is visible there and in its descendants such as ActivityC.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Child of ActivityRetainedC through ActivityCBuilderModule; it installs the builder modules for
   * FragmentC and ViewC and implements both matching entry points. Each *_GeneratedInjector adds
   * one injection method for one activity type, 18 in all, so a new injected activity needs its
   * injector added to this list.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent, BarcodeActivity_GeneratedInjector, ModifyActivity_GeneratedInjector,
      SignatureActivity_GeneratedInjector, OverlayTextActivity_GeneratedInjector,
      PreviewActivity_GeneratedInjector, ReorderActivity_GeneratedInjector,
      AssistantScannerActivity_GeneratedInjector, AccountActivity_GeneratedInjector,
      DebugActivity_GeneratedInjector, ExtractPagesActivity_GeneratedInjector,
      MainActivity_GeneratedInjector, MergeActivity_GeneratedInjector,
      OnboardingActivity_GeneratedInjector, PasswordActivity_GeneratedInjector,
      SettingsActivity_GeneratedInjector, SignInActivity_GeneratedInjector,
      SubscriptionActivity_GeneratedInjector, WatermarkActivity_GeneratedInjector {
    // ActivityRetainedC hands this builder out as an ActivityComponentBuilder via
    // ActivityComponentBuilderEntryPoint, backed by the @Binds in ActivityCBuilderModule.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Child of SingletonC, and parent of both ActivityC and ViewModelC because it installs both of
   * their builder modules. The KeyModule list must cover the same ViewModels as ViewModelC's
   * BindsModule list. SavedStateHandle and lifecycle modules installed here are visible to
   * ViewModelC and to the whole activity subtree.
   */
  @Subcomponent(
      modules = {
          AccountViewModel_HiltModules.KeyModule.class,
          AssistantScannerViewModel_HiltModules.KeyModule.class,
          BarcodeViewModel_HiltModules.KeyModule.class,
          DocScannerViewModel_HiltModules.KeyModule.class,
          EditorReorderViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          HomeFilesViewModel_HiltModules.KeyModule.class,
          LanguageViewModel_HiltModules.KeyModule.class,
          MainViewModel_HiltModules.KeyModule.class,
          ModifyCropViewModel_HiltModules.KeyModule.class,
          ModifyReorderViewModel_HiltModules.KeyModule.class,
          ModifyViewModel_HiltModules.KeyModule.class,
          MyFliesViewModel_HiltModules.KeyModule.class,
          OcrViewModel_HiltModules.KeyModule.class,
          OnboardingViewModel_HiltModules.KeyModule.class,
          OverlayImageViewModel_HiltModules.KeyModule.class,
          OverlayTextViewModel_HiltModules.KeyModule.class,
          PaywallOfferViewModel_HiltModules.KeyModule.class,
          PaywallViewModel3_HiltModules.KeyModule.class,
          PickerViewModel_HiltModules.KeyModule.class,
          PreviewViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          SendingViewModel_HiltModules.KeyModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          SignInViewModel_HiltModules.KeyModule.class,
          SignatureViewModel_HiltModules.KeyModule.class,
          SubscriptionViewModel_HiltModules.KeyModule.class,
          TextOverlayViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Exposed as ActivityRetainedComponentBuilder through the entry point that SingletonC
    // implements, backed by ActivityRetainedCBuilderModule.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Leaf child of SingletonC through ServiceCBuilderModule; with no modules of its own, it sees
   * only singleton-level bindings.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    /**
     * SingletonC hands this out as a ServiceComponentBuilder through
     * ServiceComponentBuilderEntryPoint.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
          ApplicationContextModule.class,
          AssistantNetworkModule.class,
          BarcodeNetworkModule.class,
          BarcodeRepositoryModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_WorkerFactoryModule.class,
          ImageFetcherModule.class,
          RepositoryModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          ScannerModule.class,
          ServiceModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent,
      GeneratedComponent, ScannerApplication_GeneratedInjector, WorkEntryPoint, NightHiltEntryPoint {
  }

  /**
   * Listing ViewWithFragmentC under subcomponents makes it a child of whichever component installs
   * this module, which is FragmentC.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed by ActivityC, so FragmentC becomes ActivityC's child.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * Backs FragmentComponentBuilderEntryPoint on ActivityC, so a request for
     * FragmentComponentBuilder yields FragmentC's builder.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed by ActivityC, making ViewC a sibling of FragmentC rather than its child.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * Backs ViewComponentBuilderEntryPoint on ActivityC.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC, so ViewModelC sits beside ActivityC rather than under it.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * Any component at or below ActivityRetainedC that asks for ViewModelComponentBuilder receives
     * ViewModelC's builder.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC, so activity components are created from the retained one.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * Backs ActivityComponentBuilderEntryPoint on ActivityRetainedC.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed by SingletonC, the root, so ActivityRetainedC is its direct child.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Backs the ActivityRetainedComponentBuilderEntryPoint that SingletonC implements.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed by SingletonC, which places ServiceC directly under the root and outside the
   * activity subtree.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Backs ServiceComponentBuilderEntryPoint on SingletonC; each generic builder type here has
     * exactly one binding, and a second binding for the same type would be a duplicate-binding
     * error.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}

/*
 * Builds and hands out the app's dependency graph for Android components using Dagger Hilt's
 * component builders. This application-level component holds cached providers for databases,
 * repositories, system services and shared singletons, and its nested classes build child
 * components for retained activity state, activities, fragments, services and view models. Each
 * child keeps a reference to its parent and reads the shared providers through it, so one database
 * or repository instance is reused by every receiver, service and view model. Lookups go through
 * integer-id switching providers whose get() dispatches to a factory method, and most
 * application-level ones are wrapped in DoubleCheck so they return a single instance. Builders
 * reject null inputs at once and reject a missing required input at build() time.
 */
package com.dalriro.notificationblocker;

import android.app.Activity;
import android.app.Service;
import android.content.pm.PackageManager;
import android.os.PowerManager;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.dalriro.kt.cp.ClipboardFragment;
import com.dalriro.kt.cp.ClipboardHistoryActivity;
import com.dalriro.kt.cp.ClipboardHistoryManager;
import com.dalriro.kt.cp.viewmodel.ClipboardCleanUseCase;
import com.dalriro.kt.cp.viewmodel.ClipboardUseCase;
import com.dalriro.kt.cp.viewmodel.ClipboardViewModel;
import com.dalriro.kt.cp.viewmodel.ClipboardViewModelNameResolver;
import com.dalriro.kt.db.database.AppDetailDatabase;
import com.dalriro.kt.db.database.BlockNotifyDatabase;
import com.dalriro.kt.db.database.ClipboardDatabase;
import com.dalriro.kt.db.database.NotifyUsageDatabase;
import com.dalriro.kt.db.database.TimeUsageDatabase;
import com.dalriro.kt.db.repository.AppRepository;
import com.dalriro.kt.db.repository.ClipboardRepository;
import com.dalriro.kt.db.repository.NotifyUsageRepository;
import com.dalriro.kt.db.repository.PackageUsageRepository;
import com.dalriro.kt.db.repository.TimeUsageRepository;
import com.dalriro.kt.floatbox.FloatMsgActivity;
import com.dalriro.kt.floatbox.FloatUseCase;
import com.dalriro.kt.floatbox.FloatViewModel;
import com.dalriro.kt.floatbox.FloatViewModelKeyBinding;
import com.dalriro.kt.ui.app.BaseAppFragment;
import com.dalriro.kt.ui.app.notify.AppNotifyActivity;
import com.dalriro.kt.ui.app.notify.viewmodel.AppNotifyUseCase;
import com.dalriro.kt.ui.app.notify.viewmodel.AppInfoUseCase;
import com.dalriro.kt.ui.app.notify.viewmodel.AppNotifyViewModel;
import com.dalriro.kt.ui.app.notify.viewmodel.AppNotifyViewModelKeyBinding;
import com.dalriro.kt.ui.app.select.SelectAppsActivity;
import com.dalriro.kt.ui.app.select.SelectViewModel;
import com.dalriro.kt.ui.app.select.SelectViewModelKeyBinding;
import com.dalriro.kt.ui.app.viewmodel.AppListUseCasePro;
import com.dalriro.kt.ui.app.viewmodel.AppListViewModel;
import com.dalriro.kt.ui.app.viewmodel.AppListViewModelKey;
import com.dalriro.kt.ui.app.viewmodel.NewAppsUseCase;
import com.dalriro.kt.ui.bill.VipActivity;
import com.dalriro.kt.ui.bill.VipViewModel;
import com.dalriro.kt.ui.bill.VipViewModelKey;
import com.dalriro.kt.ui.hide.HideDetailActivity;
import com.dalriro.kt.ui.hide.HideViewModel;
import com.dalriro.kt.ui.hide.HideViewModelKey;
import com.dalriro.kt.ui.home.HomeActivity;
import com.dalriro.kt.ui.home.viewmodel.HomeViewModel;
import com.dalriro.kt.ui.home.viewmodel.HomeViewModelKey;
import com.dalriro.kt.ui.home.viewmodel.HourlyUsageUseCase;
import com.dalriro.kt.ui.main.AdUseCase;
import com.dalriro.kt.ui.main.BlockRulesFragment;
import com.dalriro.kt.ui.main.BlockRulesUseCase;
import com.dalriro.kt.ui.main.BlockRulesViewModel;
import com.dalriro.kt.ui.main.BlockRulesViewModelKey;
import com.dalriro.kt.ui.main.BlockedNotifyFragment;
import com.dalriro.kt.ui.main.EmptyViewModelKey;
import com.dalriro.kt.ui.main.MainAppListFragment;
import com.dalriro.kt.ui.main.MainEmptyFragment;
import com.dalriro.kt.ui.main.MainGroupAppFragment;
import com.dalriro.kt.ui.main.NewMainActivity;
import com.dalriro.kt.ui.main.NewMainUseCase;
import com.dalriro.kt.ui.main.NewMainViewModel;
import com.dalriro.kt.ui.main.NewMainViewModelKey;
import com.dalriro.kt.ui.settings.SettingsPreActivity;
import com.dalriro.kt.ui.settings.SettingsPreFragment;
import com.dalriro.kt.ui.statistics.UsageCalculator;
import com.dalriro.kt.ui.statistics.UsageStatisticsActivity;
import com.dalriro.kt.ui.statistics.viewmodel.CombineUsageUseCase;
import com.dalriro.kt.ui.statistics.viewmodel.UsageStatisticsViewModel;
import com.dalriro.kt.ui.statistics.viewmodel.UsageStatisticsViewModelKey;
import com.dalriro.kt.widget.CleanRemoteService;
import com.dalriro.kt.widget.CleanRemoteServiceFieldInjector;
import com.dalriro.receiver.PackageReceiver;
import com.dalriro.receiver.PackageReceiverFieldInjector;
import com.dalriro.receiver.ScreenReceiver;
import com.dalriro.receiver.ScreenReceiverFieldInjector;
import com.dalriro.service.MainService;
import com.dalriro.service.MainServiceFieldSetter;
import com.dalriro.service.NotificationBlockerFieldSetter;
import com.dalriro.service.NotificationBlockerService;
import com.dalriro.service.NotifyBlockListener;
import com.dalriro.ui.SplashActivity;
import com.dalriro.ui.app.AppListActivity;
import com.dalriro.ui.notify.PermanentNotify;
import com.dalriro.ui.splash.SplashGuideFragment;
import com.dalriro.ui.splash.SplashViewModel;
import com.dalriro.ui.splash.SplashViewModelKey;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.SetBuilder;

import app.usage.dao.AppDetailDao;
import app.usage.dao.BlockListDao;
import app.usage.dao.ClipboardHistoryDao;
import app.usage.dao.NotifyUsageDao;
import app.usage.dao.TimeUsageDao;

import di.AdUseCaseProvider;
import di.AppDaoProvider;
import di.AppDetailDatabaseProvider;
import di.BlockListDaoProvider;
import di.BlockNotifyDatabaseProvider;
import di.ClipboardDatabaseProvider;
import di.ClipboardHistoryDaoProvider;
import di.ClipboardHistoryManagerProvider;
import di.NotificationBlockerManagerProvider;
import di.ClipboardManagerProvider;
import di.CoroutineScopeProvider;
import di.DispatcherProvider;
import di.EmptyViewModelProvider;
import di.NotifyBlockListenerProvider;
import di.NotifyUsageDaoProvider;
import di.NotifyUsageDatabaseProvider;
import di.PackageManagerProvider;
import di.PermanentNotifyProvider;
import di.PowerManagerProvider;
import di.TimeUsageDaoProvider;
import di.TimeUsageDatabaseProvider;
import di.UsageCalculatorProvider;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Application-scoped component: created once through Builder, it owns every cached provider and is
 * the parent passed down as singletonCImpl to each child component built from it.
 */
public final class AppComponentImpl extends ReceiverInjectors {
  /**
   * Supplies the application Context; every system service and database factory in this class
   * reads the context from it through
   * ApplicationContextModule_ProvideContextFactory.provideContext.
   */
  private final ApplicationContextModule module;

  /** The internal per-instance reference used by the component’s methods. */
  private final AppComponentImpl component = AppComponentImpl.this;

  // Provider suppliers used when building dependencies
  private Provider<CoroutineScope> coroutineScopeProvider;
  /**
   * These provider fields stay null until initialize() runs; each is assigned exactly once there
   * and then read by the factory methods below and by the child components.
   */
  private Provider<AppDetailDatabase> appDetailDatabaseProvider;
  private Provider<com.dalriro.kt.db.repository.AppRepository> appRepositoryProvider;
  private Provider<BlockNotifyDatabase> blockNotifyDatabaseProvider;
  private Provider<com.dalriro.kt.db.repository.PackageUsageRepository> blockNotifyRepositoryProvider;
  private Provider<TimeUsageDatabase> timeUsageDatabaseProvider;
  private Provider<com.dalriro.kt.db.repository.TimeUsageRepository> timeUsageRepositoryProvider;
  private Provider<NotifyUsageDatabase> notifyUsageDatabaseProvider;
  private Provider<com.dalriro.kt.db.repository.NotifyUsageRepository> notifyUsageRepositoryProvider;
  private Provider<NotifyBlockListener> notifyBlockListenerProvider;
  private Provider<PackageManager> packageManagerProvider;
  private Provider<ClipboardDatabase> clipboardDatabaseProvider;
  private Provider<com.dalriro.kt.db.repository.ClipboardRepository> clipboardRepositoryProvider;
  private Provider<android.content.ClipboardManager> clipboardManagerProvider;
  private Provider<ClipboardHistoryManager> clipboardHistoryManagerProvider;
  private Provider<PowerManager> powerManagerProvider;
  /**
   * Unlike the other provider fields, this one is not wrapped in DoubleCheck in initialize(), so
   * every get() builds a new EmptyViewModel.
   */
  private Provider<com.dalriro.kt.ui.main.EmptyViewModel> emptyViewModelProvider;
  private Provider<PermanentNotify> permanentNotifyProvider;

  /**
   * Private, so instances come only from Builder.build(), which has already checked that the
   * module is non-null.
   */
  private AppComponentImpl(ApplicationContextModule applicationModuleParam) {
    this.module = applicationModuleParam;

    // initialize() has to finish before any inject call or child builder runs, because those read
    // the provider fields it assigns.
    this.initialize(applicationModuleParam);
  }

  /**
   * Not memoized here: every call asks AppDaoProvider again, though the database it passes is the
   * one instance cached by appDetailDatabaseProvider. BlockRulesUseCase and SelectViewModel get
   * their DAO through this call.
   */
  private AppDetailDao appDao() {
    return AppDaoProvider.provide(appDetailDatabaseProvider.get());
  }

  /**
   * Reached only through SwitchingProvider id 2, whose DoubleCheck wrapper keeps the resulting
   * database for the whole life of this component.
   */
  private AppDetailDatabase appDetailDatabase() {
    return AppDetailDatabaseProvider.provide(ApplicationContextModule_ProvideContextFactory.provideContext(module));
  }

  /**
   * Backs SwitchingProvider id 1; the DAO it wraps comes from appDetailDatabaseProvider, so the
   * first AppRepository request also triggers creation of the AppDetailDatabase.
   */
  private AppRepository appRepository() {
    return new AppRepository(appDao());
  }

  /**
   * Backs SwitchingProvider id 16; the cached PowerManager is passed into every EmptyViewModel.
   */
  private PowerManager powerManager() {
    return PowerManagerProvider.provide(ApplicationContextModule_ProvideContextFactory.provideContext(module));
  }

  /**
   * Not cached: EmptyViewModel, SelectViewModel and NewMainViewModel each receive their own use
   * case, all built over the one AppRepository from appRepositoryProvider.
   */
  private NewAppsUseCase newAppsUseCase() {
    return new NewAppsUseCase(appRepositoryProvider.get(), DispatcherProvider.provide());
  }

  /**
   * Also called directly by ServiceComponentImpl for CleanRemoteService, which therefore receives
   * this DAO itself rather than the PackageUsageRepository that wraps it.
   */
  private BlockListDao blockNotifyDao() {
    return BlockListDaoProvider.provide(blockNotifyDatabaseProvider.get());
  }

  /**
   * Backs SwitchingProvider id 4; both the block-notify repository and HomeViewModel and
   * NewMainUseCase read the one cached database behind it.
   */
  private BlockNotifyDatabase blockNotifyDatabase() {
    return BlockNotifyDatabaseProvider.provide(ApplicationContextModule_ProvideContextFactory.provideContext(module));
  }

  /**
   * Backs SwitchingProvider id 3; PackageReceiver, FloatUseCase and AppNotifyUseCase all share the
   * single cached repository built here.
   */
  private PackageUsageRepository blockNotifyRepository() {
    return new PackageUsageRepository(blockNotifyDao());
  }

  /**
   * Built from DispatcherProvider's dispatcher; through SwitchingProvider id 0 and DoubleCheck it
   * becomes the one scope shared by both receivers, MainService, CleanRemoteService and
   * PermanentNotify.
   */
  private CoroutineScope provideCoroutineScope() {
    return CoroutineScopeProvider.provide(DispatcherProvider.provide());
  }

  /**
   * Entry point for creating the component: callers must call setModule before build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Backs SwitchingProvider id 11; the cached repository is shared by ClipboardUseCase and
   * ClipboardCleanUseCase.
   */
  private ClipboardRepository clipboardRepository() {
    return new ClipboardRepository(clipboardDao());
  }

  /**
   * Backs SwitchingProvider id 13 and depends on the cached system ClipboardManager (id 14), so
   * the history manager and every clipboard use case work with the same ClipboardManager.
   */
  private ClipboardHistoryManager clipboardHistoryManager() {
    return ClipboardHistoryManagerProvider.provide(clipboardManagerProvider.get());
  }

  /**
   * Backs SwitchingProvider id 12; clipboardDao() reads it through the cached provider, so it is
   * created once.
   */
  private ClipboardDatabase clipboardDatabase() {
    return ClipboardDatabaseProvider.provide(ApplicationContextModule_ProvideContextFactory.provideContext(module));
  }

  private ClipboardHistoryDao clipboardDao() {
    return ClipboardHistoryDaoProvider.provide(clipboardDatabaseProvider.get());
  }

  /**
   * Backs SwitchingProvider id 14 and reads the system service from the application context.
   */
  private android.content.ClipboardManager clipboardManager() {
    return ClipboardManagerProvider.provide(ApplicationContextModule_ProvideContextFactory.provideContext(module));
  }

  /**
   * Assembled from the application context, the cached PowerManager, a manager from
   * NotificationBlockerManagerProvider.INSTANCE and a fresh NewAppsUseCase. It is reached both
   * through emptyViewModelProvider (id 15) and directly from splashViewModel().
   */
  private com.dalriro.kt.ui.main.EmptyViewModel emptyViewModel() {
    return EmptyViewModelProvider.provide(
        ApplicationContextModule_ProvideContextFactory.provideContext(module),
        powerManagerProvider.get(),
        NotificationBlockerManagerProvider.INSTANCE.provide(),
        newAppsUseCase()
    );
  }

  /**
   * Builds the DAO over the cached NotifyUsageDatabase, so every NotifyUsageRepository created
   * from it points at the same database.
   */
  private NotifyUsageDao notifyUsageDao() {
    return NotifyUsageDaoProvider.provide(notifyUsageDatabaseProvider.get());
  }

  private NotifyUsageDatabase notifyUsageDatabase() {
    return NotifyUsageDatabaseProvider.provide(ApplicationContextModule_ProvideContextFactory.provideContext(module));
  }

  /**
   * Backs SwitchingProvider id 7; the cached repository feeds UsageCalculator, HourlyUsageUseCase
   * and CombineUsageUseCase.
   */
  private NotifyUsageRepository notifyUsageRepository() {
    return new NotifyUsageRepository(notifyUsageDao());
  }

  /**
   * Backs SwitchingProvider id 10; the cached PackageManager is passed to every AppListUseCasePro.
   */
  private PackageManager packageManager() {
    return PackageManagerProvider.provide(ApplicationContextModule_ProvideContextFactory.provideContext(module));
  }

  /**
   * Backs SwitchingProvider id 17; it receives the same cached coroutine scope that MainService is
   * given alongside this PermanentNotify.
   */
  private PermanentNotify permanentNotify() {
    return PermanentNotifyProvider.provide(coroutineScopeProvider.get());
  }


  private TimeUsageDao timeUsageDao() {
    return TimeUsageDaoProvider.provide(timeUsageDatabaseProvider.get());
  }

  /**
   * Backs SwitchingProvider id 6 and reads the application context from the module.
   */
  private TimeUsageDatabase timeUsageDatabase() {
    return TimeUsageDatabaseProvider.provide(ApplicationContextModule_ProvideContextFactory.provideContext(module));
  }

  /**
   * Backs SwitchingProvider id 5; the cached repository is shared by UsageCalculator,
   * HourlyUsageUseCase and CombineUsageUseCase.
   */
  private TimeUsageRepository timeUsageRepository() {
    return new TimeUsageRepository(timeUsageDao());
  }

  /**
   * Not cached: ScreenReceiver gets a new calculator on every injection, each built over the two
   * shared usage repositories.
   */
  private UsageCalculator usageCalculator() {
    return UsageCalculatorProvider.provide(
        timeUsageRepositoryProvider.get(),
        notifyUsageRepositoryProvider.get()
    );
  }

  /**
   * Each id passed here must match the case in SwitchingProvider.get() that returns the declared
   * type parameter. The cast there is unchecked, so a wrong id, for example 6 on a
   * Provider<AppDetailDatabase>, would return a TimeUsageDatabase and fail with ClassCastException
   * only where the value is used.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final ApplicationContextModule module) {
    // DoubleCheck.provider wraps each SwitchingProvider so the first get() creates the instance
    // and later calls, from any thread, return that same object.
    this.coroutineScopeProvider =
        DoubleCheck.provider(new SwitchingProvider<CoroutineScope>(component, 0));
    this.appDetailDatabaseProvider =
        DoubleCheck.provider(new SwitchingProvider<AppDetailDatabase>(component, 2));
    // Assignment order does not have to follow dependencies: nothing calls get() during
    // initialize(), and id 1 (AppRepository) reads appDetailDatabaseProvider only when it is first
    // requested.
    this.appRepositoryProvider =
        DoubleCheck.provider(new SwitchingProvider<com.dalriro.kt.db.repository.AppRepository>(component, 1));
    this.blockNotifyDatabaseProvider =
        DoubleCheck.provider(new SwitchingProvider<BlockNotifyDatabase>(component, 4));
    this.blockNotifyRepositoryProvider =
        DoubleCheck.provider(new SwitchingProvider<com.dalriro.kt.db.repository.PackageUsageRepository>(component, 3));
    this.timeUsageDatabaseProvider =
        DoubleCheck.provider(new SwitchingProvider<TimeUsageDatabase>(component, 6));
    this.timeUsageRepositoryProvider =
        DoubleCheck.provider(new SwitchingProvider<com.dalriro.kt.db.repository.TimeUsageRepository>(component, 5));
    this.notifyUsageDatabaseProvider =
        DoubleCheck.provider(new SwitchingProvider<NotifyUsageDatabase>(component, 8));
    this.notifyUsageRepositoryProvider =
        DoubleCheck.provider(new SwitchingProvider<com.dalriro.kt.db.repository.NotifyUsageRepository>(component, 7));
    this.notifyBlockListenerProvider =
        DoubleCheck.provider(new SwitchingProvider<NotifyBlockListener>(component, 9));
    this.packageManagerProvider =
        DoubleCheck.provider(new SwitchingProvider<PackageManager>(component, 10));
    this.clipboardDatabaseProvider =
        DoubleCheck.provider(new SwitchingProvider<ClipboardDatabase>(component, 12));
    this.clipboardRepositoryProvider =
        DoubleCheck.provider(new SwitchingProvider<com.dalriro.kt.db.repository.ClipboardRepository>(component, 11));
    this.clipboardManagerProvider =
        DoubleCheck.provider(new SwitchingProvider<android.content.ClipboardManager>(component, 14));
    this.clipboardHistoryManagerProvider =
        DoubleCheck.provider(new SwitchingProvider<ClipboardHistoryManager>(component, 13));
    this.powerManagerProvider =
        DoubleCheck.provider(new SwitchingProvider<PowerManager>(component, 16));
    // Because this provider also sits in every view model map, each request for EmptyViewModel
    // through it produces a separate instance.
    this.emptyViewModelProvider =
        new SwitchingProvider<com.dalriro.kt.ui.main.EmptyViewModel>(component, 15);
    this.permanentNotifyProvider =
        DoubleCheck.provider(new SwitchingProvider<PermanentNotify>(component, 17));
  }

  @Override
  public void inject(PackageReceiver packageReceiver) {
    // Delegates to the filler; the receiver's fields are set in place and the return value is
    // dropped.
    fillPackageReceiver(packageReceiver);
  }

  private PackageReceiver fillPackageReceiver(PackageReceiver instance) {
    // Every value injected here is a cached singleton, so repeated injections of new
    // PackageReceiver instances reuse the same scope and repositories.
    PackageReceiverFieldInjector.injectScope(instance, coroutineScopeProvider.get());
    PackageReceiverFieldInjector.injectRepository(instance, appRepositoryProvider.get());
    // Despite the setter name, injectDatabase receives the PackageUsageRepository, not a database
    // object.
    PackageReceiverFieldInjector.injectDatabase(instance, blockNotifyRepositoryProvider.get());
    return instance;
  }

  @Override
  public void inject(ScreenReceiver screenReceiver) {
    fillScreenReceiver(screenReceiver);
  }

  private ScreenReceiver fillScreenReceiver(ScreenReceiver instance) {
    ScreenReceiverFieldInjector.injectScope(instance, coroutineScopeProvider.get());
    // The only non-cached value in this filler: a new UsageCalculator per injection.
    ScreenReceiverFieldInjector.injectCalculator(instance, usageCalculator());
    // The listener from id 9 is cached, so this receiver and NotificationBlockerService hold the
    // same NotifyBlockListener instance.
    ScreenReceiverFieldInjector.injectListener(instance, notifyBlockListenerProvider.get());
    return instance;
  }

  /**
   * No members are injected into the application; this method returns without effect.
   */
  @Override
  public void inject(MainApplication application) {

  }

  // -----------------------------------------------------------------------------
  // ActivityRetainedComponentBuilder / ActivityRetainedComponentImpl ...
  // -----------------------------------------------------------------------------

  @Override
  public ActivityRetainedComponentBuilder retainedComponentBuilder() {
    // Each call returns a new builder, and each build() a new retained component, all sharing this
    // application component as parent.
    return new ActivityRetainedCBuilder(this.component);
  }

  /**
   * Child component for Hilt's activity-retained scope; it hands its own reference to every
   * activity component and view model builder it creates.
   */
  private static final class ActivityRetainedComponentImpl
      extends ActivityRetainedInjectors {
    private final ActivityRetainedComponentImpl self = this;

    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private final AppComponentImpl singletonCImpl;

    private ActivityRetainedComponentImpl(
        AppComponentImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;

      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // DoubleCheck makes getActivityRetainedLifecycle() return the same lifecycle object for the life of
      // this retained component.
      this.provideActivityRetainedLifecycleProvider =
          DoubleCheck
              .provider(new LifecycleSwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, self, 0));
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // Returns the one lifecycle object held by the DoubleCheck-wrapped provider.
      return provideActivityRetainedLifecycleProvider.get();
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // A new builder on every call; it carries this retained component into each
      // ActivityComponentImpl it builds.
      return new ActivityCBuilder(singletonCImpl, self);
    }

    /**
     * Only id 0 is defined; any other id makes get() throw AssertionError.
     */
    private static final class LifecycleSwitchingProvider<T> implements Provider<T> {
      private final AppComponentImpl singletonCImpl;

      private final ActivityRetainedComponentImpl self;

      private final int id;

      private LifecycleSwitchingProvider(AppComponentImpl singletonCImpl,
                                ActivityRetainedComponentImpl self, int id) {
        this.singletonCImpl = singletonCImpl;
        this.self = self;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0:
            return (T) (ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle());

          default:
            throw new AssertionError(id);
        }
      }
    }
  }

  // -----------------------------------------------------------------------------
  // ServiceComponentBuilder / ServiceComponentImpl ...
  // -----------------------------------------------------------------------------

  @Override
  public ServiceComponentBuilder serviceComponentBuilder() {
    // Each call returns a new ServiceCBuilder, so each service gets its own ServiceComponentImpl
    // over the same application component.
    return new ServiceCBuilder(this.component);
  }

  /**
   * Per-service component that keeps no state besides the parent reference; every value it injects
   * comes from the application component's providers or factory methods.
   */
  private static final class ServiceComponentImpl extends ServiceInjectors {
    private final ServiceComponentImpl self = this;

    private final AppComponentImpl singletonCImpl;

    private ServiceComponentImpl(
        AppComponentImpl singletonCImpl,
        Service serviceParam) {
      this.singletonCImpl = singletonCImpl;

    }

    @Override
    public void inject(final NotificationBlockerService notificationBlockerService) {
      fillNotificationBlockerService(notificationBlockerService);
    }

    @Override
    public void inject(final MainService mainService) {
      fillMainService(mainService);
    }

    private NotificationBlockerService fillNotificationBlockerService(NotificationBlockerService instance) {
      // The same cached listener that ScreenReceiver is given.
      NotificationBlockerFieldSetter.setListener(instance, singletonCImpl.notifyBlockListenerProvider.get());
      return instance;
    }

    private MainService fillMainService(MainService instance) {
      // All three values are cached singletons, so MainService shares its repository, scope and
      // PermanentNotify with the rest of the app.
      MainServiceFieldSetter.setRepository(instance, singletonCImpl.appRepositoryProvider.get());
      MainServiceFieldSetter.setScope(instance, singletonCImpl.coroutineScopeProvider.get());
      MainServiceFieldSetter.setPermanentNotify(instance, singletonCImpl.permanentNotifyProvider.get());
      return instance;
    }

    @Override
    public void inject(final CleanRemoteService cleanRemoteService) {
      fillCleanRemoteService(cleanRemoteService);
    }

    private CleanRemoteService fillCleanRemoteService(CleanRemoteService instance) {
      // Passes the BlockListDao itself, built on the cached BlockNotifyDatabase, through the
      // setter named injectRepository.
      CleanRemoteServiceFieldInjector.injectRepository(instance, singletonCImpl.blockNotifyDao());
      CleanRemoteServiceFieldInjector.injectScope(instance, singletonCImpl.coroutineScopeProvider.get());
      return instance;
    }
  }

  /**
   * One builder per factory requested by ActivityComponentImpl; the caller sets both
   * savedStateHandle and viewModelLifecycle before build().
   */
  private static final class ViewModelCBuilder
      implements ViewModelComponentBuilder {
    private final AppComponentImpl singletonCImpl;

    private final ActivityRetainedComponentImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(AppComponentImpl singletonCImpl, ActivityRetainedComponentImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(
        SavedStateHandle savedStateHandle) {
      // checkNotNull throws NullPointerException on null, so each builder field is either unset or
      // non-null.
      this.savedStateHandle = Preconditions.checkNotNull(savedStateHandle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public ViewModelInjectors build() {
      // Both inputs must have been set or build() throws; only the SavedStateHandle is passed on
      // to the component.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelComponentImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle);
    }
  }

  /**
   * Per view-model component: it holds one switching provider per view model class and builds each
   * view model from new use cases over the application's cached repositories.
   */
  private static final class ViewModelComponentImpl extends
      ViewModelInjectors {
    private final ViewModelComponentImpl self = this;

    private Provider<com.dalriro.kt.ui.app.viewmodel.AppListViewModel> appListViewModelProvider;

    private Provider<com.dalriro.kt.ui.app.notify.viewmodel.AppNotifyViewModel> appNotifyViewModelProvider;

    private Provider<BlockRulesViewModel> blockRulesViewModelProvider;

    private Provider<ClipboardViewModel> clipboardViewModelProvider;

    private Provider<FloatViewModel> floatViewModelProvider;

    private Provider<HideViewModel> hideViewModelProvider;

    private Provider<com.dalriro.kt.ui.home.viewmodel.HomeViewModel> homeViewModelProvider;

    private Provider<NewMainViewModel> newMainViewModelProvider;

    private Provider<SelectViewModel> selectViewModelProvider;

    private Provider<SplashViewModel> splashViewModelProvider;

    private Provider<UsageStatisticsViewModel> usageStatisticsViewModelProvider;

    private Provider<com.dalriro.kt.ui.bill.VipViewModel> vipViewModelProvider;

    private final AppComponentImpl singletonCImpl;

    private final ActivityRetainedComponentImpl activityRetainedCImpl;

    private ViewModelComponentImpl(AppComponentImpl singletonCImpl,
                                   ActivityRetainedComponentImpl activityRetainedCImpl,
                                   SavedStateHandle savedStateHandleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


      // Assigns all twelve providers before the component is returned, so getHiltViewModelMap()
      // never sees a null field.
      initialize(savedStateHandleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam) {
      // These providers are not DoubleCheck-wrapped, so every get() constructs a new view model
      // together with new use cases. The ids here must agree with the cases in
      // ViewModelSwitchingProvider.get(): id 0 maps to appListViewModel(), id 11 to
      // vipViewModel().
      this.appListViewModelProvider = new ViewModelSwitchingProvider<com.dalriro.kt.ui.app.viewmodel.AppListViewModel>(singletonCImpl, activityRetainedCImpl, self, 0);
      this.appNotifyViewModelProvider = new ViewModelSwitchingProvider<com.dalriro.kt.ui.app.notify.viewmodel.AppNotifyViewModel>(singletonCImpl, activityRetainedCImpl, self, 1);
      this.blockRulesViewModelProvider = new ViewModelSwitchingProvider<BlockRulesViewModel>(singletonCImpl, activityRetainedCImpl, self, 2);
      this.clipboardViewModelProvider = new ViewModelSwitchingProvider<ClipboardViewModel>(singletonCImpl, activityRetainedCImpl, self, 3);
      this.floatViewModelProvider = new ViewModelSwitchingProvider<FloatViewModel>(singletonCImpl, activityRetainedCImpl, self, 4);
      this.hideViewModelProvider = new ViewModelSwitchingProvider<HideViewModel>(singletonCImpl, activityRetainedCImpl, self, 5);
      this.homeViewModelProvider = new ViewModelSwitchingProvider<com.dalriro.kt.ui.home.viewmodel.HomeViewModel>(singletonCImpl, activityRetainedCImpl, self, 6);
      this.newMainViewModelProvider = new ViewModelSwitchingProvider<NewMainViewModel>(singletonCImpl, activityRetainedCImpl, self, 7);
      this.selectViewModelProvider = new ViewModelSwitchingProvider<SelectViewModel>(singletonCImpl, activityRetainedCImpl, self, 8);
      this.splashViewModelProvider = new ViewModelSwitchingProvider<SplashViewModel>(singletonCImpl, activityRetainedCImpl, self, 9);
      this.usageStatisticsViewModelProvider = new ViewModelSwitchingProvider<UsageStatisticsViewModel>(singletonCImpl, activityRetainedCImpl, self, 10);
      this.vipViewModelProvider = new ViewModelSwitchingProvider<com.dalriro.kt.ui.bill.VipViewModel>(singletonCImpl, activityRetainedCImpl, self, 11);
    }

    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      // Keys are fully qualified class names. The 13 entries are twelve providers from this
      // component plus EmptyViewModel from the application component's unwrapped provider, and the
      // capacity 13 given to newMapBuilder equals that count.
      return MapBuilder.<String, Provider<ViewModel>>newMapBuilder(13).put("com.dalriro.kt.ui.app.viewmodel.AppListViewModel", ((Provider) appListViewModelProvider)).put("com.dalriro.kt.ui.app.notify.viewmodel.AppNotifyViewModel", ((Provider) appNotifyViewModelProvider)).put("com.dalriro.kt.ui.main.BlockRulesViewModel", ((Provider) blockRulesViewModelProvider)).put("com.dalriro.kt.cp.viewmodel.ClipboardViewModel", ((Provider) clipboardViewModelProvider)).put("com.dalriro.kt.ui.main.EmptyViewModel", ((Provider) singletonCImpl.emptyViewModelProvider)).put("com.dalriro.kt.floatbox.FloatViewModel", ((Provider) floatViewModelProvider)).put("com.dalriro.kt.ui.hide.HideViewModel", ((Provider) hideViewModelProvider)).put("com.dalriro.kt.ui.home.viewmodel.HomeViewModel", ((Provider) homeViewModelProvider)).put("com.dalriro.kt.ui.main.NewMainViewModel", ((Provider) newMainViewModelProvider)).put("com.dalriro.kt.ui.app.select.SelectViewModel", ((Provider) selectViewModelProvider)).put("com.dalriro.ui.splash.SplashViewModel", ((Provider) splashViewModelProvider)).put("com.dalriro.kt.ui.statistics.viewmodel.UsageStatisticsViewModel", ((Provider) usageStatisticsViewModelProvider)).put("com.dalriro.kt.ui.bill.VipViewModel", ((Provider) vipViewModelProvider)).build();
    }

    private HomeViewModel homeViewModel() {
      // Takes the BlockNotifyDatabase directly rather than a repository, plus a manager from
      // NotificationBlockerManagerProvider.INSTANCE, alongside two new use cases.
      return new HomeViewModel(
          homeUseCase(),
          clipboardUseCase(),
          singletonCImpl.blockNotifyDatabaseProvider.get(),
          NotificationBlockerManagerProvider.INSTANCE.provide()
      );
    }
    
    private HourlyUsageUseCase homeUseCase() {
      // Reads both usage repositories; each HomeViewModel gets its own instance over the same
      // cached repositories.
      return new HourlyUsageUseCase(
          singletonCImpl.timeUsageRepositoryProvider.get(),
          singletonCImpl.notifyUsageRepositoryProvider.get(),
          DispatcherProvider.provide()
      );
    }
    
    /**
     * Called by both homeViewModel() and clipboardViewModel(); each call builds a separate use
     * case, but all share the cached ClipboardRepository and ClipboardHistoryManager.
     */
    private ClipboardUseCase clipboardUseCase() {
      return new ClipboardUseCase(
          singletonCImpl.clipboardRepositoryProvider.get(),
          singletonCImpl.clipboardHistoryManagerProvider.get(),
          DispatcherProvider.provide()
      );
    }
    
    /**
     * AppInfoUseCase and AppNotifyUseCase are two separate objects, backed by the app
     * repository and the block-notify repository respectively.
     */
    private AppNotifyViewModel appNotifyViewModel() {
      // Each call creates both use cases anew, so two AppNotifyViewModel instances never share a
      // use case object.
      return new AppNotifyViewModel(
          appInfoUseCase(),
          appNotifyUseCase()
      );
    }
    
    private ClipboardViewModel clipboardViewModel() {
      return new ClipboardViewModel(
          clipboardUseCase(),
          clipboardCleanUseCase()
      );
    }
    
    /**
     * Built from the same three dependencies as ClipboardUseCase, so the clean and read paths
     * operate on one repository and one history manager.
     */
    private ClipboardCleanUseCase clipboardCleanUseCase() {
      return new ClipboardCleanUseCase(
          singletonCImpl.clipboardRepositoryProvider.get(),
          singletonCImpl.clipboardHistoryManagerProvider.get(),
          DispatcherProvider.provide()
      );
    }
    
    private FloatViewModel floatViewModel() {
      return new FloatViewModel(
          floatUseCase()
      );
    }
    
    /**
     * Works over the cached PackageUsageRepository, the same one PackageReceiver and
     * AppNotifyUseCase use.
     */
    private FloatUseCase floatUseCase() {
      return new FloatUseCase(
          singletonCImpl.blockNotifyRepositoryProvider.get(),
          DispatcherProvider.provide()
      );
    }
    
    /**
     * This gets a fresh AppListUseCasePro, which in turn gets its own AppInfoUseCase.
     */
    private AppListViewModel appListViewModel() {
      // Besides the use case, the view model receives the cached AppDetailDatabase directly.
      return new AppListViewModel(
          appListUseCase(),
          singletonCImpl.appDetailDatabaseProvider.get()
      );
    }
    
    private AppNotifyUseCase appNotifyUseCase() {
      return new AppNotifyUseCase(
          singletonCImpl.blockNotifyRepositoryProvider.get(),
          DispatcherProvider.provide()
      );
    }
    
    private AppInfoUseCase appInfoUseCase() {
      return new AppInfoUseCase(
          singletonCImpl.appRepositoryProvider.get(),
          DispatcherProvider.provide()
      );
    }
    
    /**
     * Shared factory for AppListViewModel and SelectViewModel, combining the cached PackageManager
     * with a new AppInfoUseCase over the app repository.
     */
    private AppListUseCasePro appListUseCase() {
      return new AppListUseCasePro(
          singletonCImpl.packageManagerProvider.get(),
          appInfoUseCase(),
          DispatcherProvider.provide()
      );
    }

    /**
     * A new AdUseCase per call, so BlockRulesViewModel and NewMainViewModel each wrap their own
     * AdUseCaseProvider result.
     */
    private AdUseCase adUseCase() {
      return new AdUseCase(AdUseCaseProvider.provide());
    }
    
    private BlockRulesViewModel blockRulesViewModel() {
      return new BlockRulesViewModel(
          blockRulesUseCase(),
          adUseCase()
      );
    }
    
    /**
     * Takes an AppDetailDao from appDao() directly, bypassing AppRepository.
     */
    private BlockRulesUseCase blockRulesUseCase() {
      return new BlockRulesUseCase(
          singletonCImpl.appDao(),
          DispatcherProvider.provide()
      );
    }
    
    /**
     * Like HomeViewModel, it is given the cached BlockNotifyDatabase itself instead of a
     * repository.
     */
    private NewMainUseCase newMainUseCase() {
      return new NewMainUseCase(
          singletonCImpl.blockNotifyDatabaseProvider.get(),
          DispatcherProvider.provide()
      );
    }

    private SelectViewModel selectViewModel() {
      // Combines three data paths: the app list use case, a new NewAppsUseCase and a DAO from
      // appDao().
      return new SelectViewModel(
          appListUseCase(),
          singletonCImpl.newAppsUseCase(),
          singletonCImpl.appDao()
      );
    }

    private HideViewModel hideViewModel() {
      // Needs only a manager from NotificationBlockerManagerProvider.INSTANCE, no repository.
      return new HideViewModel(NotificationBlockerManagerProvider.INSTANCE.provide());
    }

    private NewMainViewModel newMainViewModel() {
      // Both use cases and the AdUseCase are created per call; only the database and AppRepository
      // behind them are shared.
      return new NewMainViewModel(newMainUseCase(), adUseCase(), singletonCImpl.newAppsUseCase());
    }

    private SplashViewModel splashViewModel() {
      // Calls emptyViewModel() directly, so the SplashViewModel owns an EmptyViewModel separate
      // from any that the view model map hands out, though both are built the same way.
      return new SplashViewModel(
          ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.module),
          singletonCImpl.emptyViewModel()
      );
    }

    private UsageStatisticsViewModel usageStatisticsViewModel() {
      return new UsageStatisticsViewModel(
          usageStatisticsUseCase());
    }

    /**
     * Draws on the same two usage repositories as HourlyUsageUseCase and UsageCalculator, so
     * statistics, home and screen events read one data set.
     */
    private CombineUsageUseCase usageStatisticsUseCase() {
      return new CombineUsageUseCase(
          singletonCImpl.timeUsageRepositoryProvider.get(),
          singletonCImpl.notifyUsageRepositoryProvider.get(),
          DispatcherProvider.provide()
      );
    }

    private VipViewModel vipViewModel() {
      // Receives only the application context and a dispatcher; no repository is involved.
      return new VipViewModel(
          ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.module),
          DispatcherProvider.provide()
      );
    }

    /**
     * Dispatches on id to the view model factory methods of viewModelCImpl; ids 0 to 11 are
     * defined and anything else throws AssertionError.
     */
    private static final class ViewModelSwitchingProvider<T> implements Provider<T> {
      private final AppComponentImpl singletonCImpl;

      private final ActivityRetainedComponentImpl activityRetainedCImpl;

      private final ViewModelComponentImpl viewModelCImpl;

      private final int id;

      private ViewModelSwitchingProvider(AppComponentImpl singletonCImpl,
                                ActivityRetainedComponentImpl activityRetainedCImpl,
                                ViewModelComponentImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Example: the provider built with id 6 in initialize() reaches case 6 and returns
        // homeViewModel(), cast unchecked to T.
        switch (id) {
          case 0:
            return (T) viewModelCImpl.appListViewModel();

          case 1:
            return (T) viewModelCImpl.appNotifyViewModel();

          case 2:
            return (T) viewModelCImpl.blockRulesViewModel();

          case 3:
            return (T) viewModelCImpl.clipboardViewModel();

          case 4:
            return (T) viewModelCImpl.floatViewModel();

          case 5:
            return (T) viewModelCImpl.hideViewModel();

          case 6:
            return (T) viewModelCImpl.homeViewModel();

          case 7:
            return (T) viewModelCImpl.newMainViewModel();

          case 8:
            return (T) viewModelCImpl.selectViewModel();

          case 9:
            return (T) viewModelCImpl.splashViewModel();

          case 10:
            return (T) viewModelCImpl.usageStatisticsViewModel();

          case 11:
            return (T) viewModelCImpl.vipViewModel();

          default:
            throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Collects the one required module; setModule rejects null immediately and build() rejects a
   * module that was never set.
   */
  public static final class Builder {
    private ApplicationContextModule module;

    private Builder() {
    }

    public Builder setModule(ApplicationContextModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    /**
     * Returns the component typed as ReceiverInjectors, the supertype this class extends.
     */
    public ReceiverInjectors build() {
      // checkBuilderRequirement throws IllegalStateException when setModule was never called.
      Preconditions.checkBuilderRequirement(module, ApplicationContextModule.class);
        return new AppComponentImpl(module);
    }
  }

  /**
   * Needs no inputs, so build() has nothing to check and returns a new retained component each
   * time.
   */
  private static final class ActivityRetainedCBuilder
      implements ActivityRetainedComponentBuilder {
    private final AppComponentImpl singletonCImpl;


    private ActivityRetainedCBuilder(AppComponentImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedInjectors build() {
      return new ActivityRetainedComponentImpl(singletonCImpl);
    }
  }

  /**
   * Per-activity component: it injects no fields into activities and exists to hand out fragment
   * builders and the view model factory.
   */
  private static final class ActivityComponentImpl extends ActivityInjectors {
    private final ActivityComponentImpl self = this;

    private final AppComponentImpl singletonCImpl;

    private final ActivityRetainedComponentImpl retainedCImpl;

    private ActivityComponentImpl(AppComponentImpl singletonCImpl,
                                  ActivityRetainedComponentImpl retainedCImpl,
                                  Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.retainedCImpl = retainedCImpl;


    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Passes this activity component along, so fragments can delegate view model lookups back to
      // it.
      return new FragmentCBuilder(singletonCImpl, retainedCImpl, self);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // A new ViewModelCBuilder per call, bound to this activity's retained component; the key set
      // passed with it names the view models that Hilt's factory routes to the injected provider
      // map.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
          viewModelKeys(),
          new ViewModelCBuilder(singletonCImpl, retainedCImpl)
      );
    }

    /**
     * Activities here receive no member injection; each inject method, like this one, returns
     * without effect.
     */
    @Override
    public void inject(HomeActivity homeActivity) {

    }

    @Override
    public void inject(SettingsPreActivity settingsPreActivity) {

    }

    @Override
    public void inject(VipActivity vipActivity) {

    }

    @Override
    public void inject(AppNotifyActivity appNotifyActivity) {

    }

    @Override
    public void inject(SelectAppsActivity selectAppsActivity) {

    }

    @Override
    public void inject(FloatMsgActivity floatMsgActivity) {

    }

    @Override
    public void injectAppListActivity(AppListActivity appListActivity) {

    }

    @Override
    public void inject(UsageStatisticsActivity activity) {

    }

    @Override
    public void injectSplashActivity(SplashActivity splashActivity) {

    }

    @Override
    public void inject(HideDetailActivity hideDetailActivity) {

    }

    @Override
    public void injectClipboardHistoryActivity(ClipboardHistoryActivity clipboardHistoryActivity) {

    }

    @Override
    public void inject(NewMainActivity newMainActivity) {

    }

    /**
     * Must contain the same 13 names as getHiltViewModelMap(). A name present here but missing there
     * cannot be resolved to a provider.
     */
    public Set<String> viewModelKeys() {
      // Sized 13 for the 13 keys. Each helper must return the fully qualified name used in
      // getHiltViewModelMap, for example HomeViewModelKey.getKey() matching the HomeViewModel
      // entry there.
      return SetBuilder.<String>newSetBuilder(13).add(AppListViewModelKey.getKey()).add(AppNotifyViewModelKeyBinding.getViewModelKey()).add(BlockRulesViewModelKey.getKey()).add(ClipboardViewModelNameResolver.resolveClassName()).add(EmptyViewModelKey.getKey()).add(FloatViewModelKeyBinding.getViewModelKey()).add(HideViewModelKey.getKey()).add(HomeViewModelKey.getKey()).add(NewMainViewModelKey.getKey()).add(SelectViewModelKeyBinding.getViewModelKey()).add(SplashViewModelKey.getKey()).add(UsageStatisticsViewModelKey.getViewModelKey()).add(VipViewModelKey.getKey()).build();
    }
  }

  /**
   * Builds a FragmentComponentImpl tied to one activity component; fragment(...) must be called
   * before build().
   */
  private static final class FragmentCBuilder
      implements FragmentComponentBuilder {
    private final AppComponentImpl singletonCImpl;

    private final ActivityRetainedComponentImpl retainedCImpl;

    private final ActivityComponentImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(AppComponentImpl singletonCImpl,
                                     ActivityRetainedComponentImpl retainedCImpl,
                                     ActivityComponentImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.retainedCImpl = retainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      // Rejects null at once, so build() only has to check whether the fragment was set at all.
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public UiInjectors build() {
      // Throws IllegalStateException if fragment(...) was never called.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentComponentImpl(singletonCImpl, retainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Builds an ActivityComponentImpl tied to one retained component; activity(...) must be called
   * before build().
   */
  private static final class ActivityCBuilder
      implements ActivityComponentBuilder {
    private final AppComponentImpl singletonCImpl;

    private final ActivityRetainedComponentImpl retainedCImpl;

    private Activity activity;

    private ActivityCBuilder(AppComponentImpl singletonCImpl,
                                     ActivityRetainedComponentImpl retainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.retainedCImpl = retainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ActivityInjectors build() {
      // Throws IllegalStateException if activity(...) was never called.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityComponentImpl(singletonCImpl, retainedCImpl, activity);
    }
  }

  /**
   * Per-fragment component; fragments get no field injection and use their activity's view model
   * factory.
   */
  private static final class FragmentComponentImpl extends UiInjectors {
    private final FragmentComponentImpl self = this;

    private final AppComponentImpl singletonCImpl;

    private final ActivityRetainedComponentImpl retainedCImpl;

    private final ActivityComponentImpl activityCImpl;

    private FragmentComponentImpl(AppComponentImpl singletonCImpl,
                                  ActivityRetainedComponentImpl retainedCImpl,
                                  ActivityComponentImpl activityCImpl, Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.retainedCImpl = retainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * Fragments receive no member injection; each inject method, like this one, returns without
     * effect.
     */
    @Override
    public void inject(MainEmptyFragment mainEmptyFragment) {

    }

    @Override
    public void injectClipboardFragment(ClipboardFragment clipboardFragment) {

    }

    @Override
    public void inject(MainAppListFragment mainAppListFragment) {

    }

    @Override
    public void inject(BaseAppFragment baseAppFragment) {

    }

    @Override
    public void inject(MainGroupAppFragment mainGroupAppFragment) {

    }

    @Override
    public void inject(BlockedNotifyFragment blockedNotifyFragment) {

    }

    @Override
    public void inject(BlockRulesFragment blockRulesFragment) {

    }

    @Override
    public void inject(SettingsPreFragment settingsPreFragment) {

    }

    @Override
    public void injectSplashGuideFragment(SplashGuideFragment splashGuideFragment) {

    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegates so fragment view models are resolved with the same keys and a builder tied to
      // the same retained component as the host activity's.
      return activityCImpl.getHiltInternalFactoryFactory();
    }
  }

  /**
   * Builds a ServiceComponentImpl; service(...) must be called before build().
   */
  private static final class ServiceCBuilder
      implements ServiceComponentBuilder {
    private final AppComponentImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(AppComponentImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public ServiceInjectors build() {
      // Throws IllegalStateException if service(...) was never called.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceComponentImpl(singletonCImpl, service);
    }

  }

  /**
   * Maps ids 0 to 17 to application-level factories; the comment on each case names the type that
   * id must be declared with in initialize().
   */
  private static final class SwitchingProvider<T> implements Provider<T> {
    private final AppComponentImpl singletonCImpl;

    private final int id;

    SwitchingProvider(AppComponentImpl singletonCImpl, int id) {
      this.singletonCImpl = singletonCImpl;
      this.id = id;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
      // Every case except 9 calls a method of this component; id 9 calls
      // NotifyBlockListenerProvider.provide() directly.
      switch (id) {
        case 0: // kotlinx.coroutines.CoroutineScope

          return (T) (singletonCImpl.provideCoroutineScope());

        case 1: // com.dalriro.kt.db.repository.AppRepository

          return (T) (singletonCImpl.appRepository());

        case 2: // com.dalriro.kt.db.database.AppDetailDatabase

          return (T) (singletonCImpl.appDetailDatabase());

        case 3: // com.dalriro.kt.db.repository.PackageUsageRepository

          return (T) (singletonCImpl.blockNotifyRepository());

        case 4: // com.dalriro.kt.db.database.BlockNotifyDatabase

          return (T) (singletonCImpl.blockNotifyDatabase());

        case 5: // com.dalriro.kt.db.repository.TimeUsageRepository

          return (T) (singletonCImpl.timeUsageRepository());

        case 6: // com.dalriro.kt.db.database.TimeUsageDatabase

          return (T) (singletonCImpl.timeUsageDatabase());

        case 7: // com.dalriro.kt.db.repository.NotifyUsageRepository

          return (T) (singletonCImpl.notifyUsageRepository());

        case 8: // com.dalriro.kt.db.database.NotifyUsageDatabase

          return (T) (singletonCImpl.notifyUsageDatabase());

        case 9: // com.dalriro.service.NotifyBlockListener

          return (T) (NotifyBlockListenerProvider.provide());

        case 10: // android.content.pm.PackageManager

          return (T) (singletonCImpl.packageManager());

        case 11: // com.dalriro.kt.db.repository.ClipboardRepository

          return (T) (singletonCImpl.clipboardRepository());

        case 12: // com.dalriro.kt.db.database.ClipboardDatabase

          return (T) (singletonCImpl.clipboardDatabase());

        case 13: // com.dalriro.kt.cp.ClipboardHistoryManager

          return (T) (singletonCImpl.clipboardHistoryManager());

        case 14: // android.content.ClipboardManager

          return (T) (singletonCImpl.clipboardManager());

        case 15: // com.dalriro.kt.ui.main.EmptyViewModel

          return (T) (singletonCImpl.emptyViewModel());

        case 16: // android.os.PowerManager

          return (T) (singletonCImpl.powerManager());

        case 17: // com.dalriro.ui.notify.PermanentNotify

          return (T) (singletonCImpl.permanentNotify());

        default:
          // Reached only by an id outside 0 to 17, which initialize() never passes.
          throw new AssertionError(id);
      }
    }
  }
}

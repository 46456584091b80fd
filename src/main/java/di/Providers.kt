/*
 * Builds the app's shared objects from a Context or from one another. Each database provider opens
 * its database through that class's getInstance, and the matching DAO provider takes that database
 * as its argument, so a DAO is made only after its database. The IO dispatcher feeds
 * CoroutineScopeProvider, whose scope in turn feeds PermanentNotifyProvider. System services come
 * from the Context by getSystemService and a cast to their type.
 */
package di

import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.PowerManager
import app.usage.dao.AppDetailDao
import app.usage.dao.BlockListDao
import app.usage.dao.ClipboardHistoryDao
import app.usage.dao.NotifyUsageDao
import app.usage.dao.TimeUsageDao
import com.dalriro.kt.cp.ClipboardHistoryManager
import com.dalriro.kt.db.database.AppDetailDatabase
import com.dalriro.kt.db.database.BlockNotifyDatabase
import com.dalriro.kt.db.database.ClipboardDatabase
import com.dalriro.kt.db.database.NotifyUsageDatabase
import com.dalriro.kt.db.database.TimeUsageDatabase
import com.dalriro.kt.db.repository.NotifyUsageRepository
import com.dalriro.kt.db.repository.TimeUsageRepository
import com.dalriro.kt.ui.app.viewmodel.NewAppsUseCase
import com.dalriro.kt.ui.main.EmptyViewModel
import com.dalriro.kt.ui.statistics.UsageCalculator
import com.dalriro.service.BinderPool
import com.dalriro.service.NotificationBlockerManager
import com.dalriro.service.NotifyBlockListener
import com.dalriro.ui.notify.PermanentNotify
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

// The app's DI modules, as the Dagger-generated provide methods that AppComponentImpl calls.

object DispatcherProvider {
    /**
     * Dispatchers.IO is the kotlinx pool meant for blocking calls.
     */
    @JvmStatic fun provide(): CoroutineDispatcher = Dispatchers.IO
}

object AdUseCaseProvider {
    /**
     * This is the same shared Dispatchers.IO object that DispatcherProvider returns, not a
     * separate pool.
     */
    @JvmStatic fun provide(): CoroutineDispatcher = Dispatchers.IO
}

object CoroutineScopeProvider {
    /**
     * SupervisorJob lets a failing child fail alone, without cancelling the scope or its other
     * children. Each call makes a new scope with its own job, so cancelling one scope leaves the
     * others running.
     */
    @JvmStatic fun provide(dispatcher: CoroutineDispatcher): CoroutineScope = CoroutineScope(SupervisorJob() + dispatcher)
}

object AppDetailDatabaseProvider {
    @JvmStatic fun provide(context: Context): AppDetailDatabase = AppDetailDatabase.getInstance(context)
}

object AppDaoProvider {
    /**
     * The database passed in is the one that AppDetailDatabaseProvider returns; the DAOs below
     * pair with their databases the same way.
     */
    @JvmStatic fun provide(database: AppDetailDatabase): AppDetailDao = database.getAppDetailDao()
}

object BlockNotifyDatabaseProvider {
    @JvmStatic fun provide(context: Context): BlockNotifyDatabase = BlockNotifyDatabase.getInstance(context)
}

object BlockListDaoProvider {
    @JvmStatic fun provide(database: BlockNotifyDatabase): BlockListDao = database.getBlockNotifyDao()
}

object ClipboardDatabaseProvider {
    @JvmStatic fun provide(context: Context): ClipboardDatabase = ClipboardDatabase.getInstance(context)
}

object ClipboardHistoryDaoProvider {
    @JvmStatic fun provide(database: ClipboardDatabase): ClipboardHistoryDao = database.getClipboardDao()
}

object ClipboardManagerProvider {
    @JvmStatic fun provide(context: Context): ClipboardManager =
        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
}

object ClipboardHistoryManagerProvider {
    /**
     * This wraps the system clipboard service that ClipboardManagerProvider returns.
     */
    @JvmStatic fun provide(clipboardManager: ClipboardManager): ClipboardHistoryManager = ClipboardHistoryManager.getInstance(clipboardManager)
}

object NotifyUsageDatabaseProvider {
    @JvmStatic fun provide(context: Context): NotifyUsageDatabase = NotifyUsageDatabase.getInstance(context)
}

object NotifyUsageDaoProvider {
    @JvmStatic fun provide(database: NotifyUsageDatabase): NotifyUsageDao = database.getNotifyUsageDao()
}

object TimeUsageDatabaseProvider {
    @JvmStatic fun provide(context: Context): TimeUsageDatabase = TimeUsageDatabase.getInstance(context)
}

object TimeUsageDaoProvider {
    @JvmStatic fun provide(database: TimeUsageDatabase): TimeUsageDao = database.getTimeUsageDao()
}

object PackageManagerProvider {
    @JvmStatic fun provide(context: Context): PackageManager = context.packageManager
}

object PowerManagerProvider {
    @JvmStatic fun provide(context: Context): PowerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
}

object PermanentNotifyProvider {
    /**
     * The scope passed in is the one that CoroutineScopeProvider returns.
     */
    @JvmStatic fun provide(scope: CoroutineScope): PermanentNotify = PermanentNotify.getOrCreate(scope)
}

object UsageCalculatorProvider {
    /**
     * A new calculator is built on every call, so two calls give two separate calculators over the
     * same repositories.
     */
    @JvmStatic fun provide(timeUsageRepository: TimeUsageRepository, notifyUsageRepository: NotifyUsageRepository): UsageCalculator =
        UsageCalculator(timeUsageRepository, notifyUsageRepository)
}

/** Hands on the one NotificationBlockerManager of the process, from the binder pool. */
object NotificationBlockerManagerProvider {
    fun provide(): NotificationBlockerManager? =
        NotificationBlockerManager.NotificationBlockerManagerStub.asInterface(BinderPool.getInstance().queryBinder(1))
}

object NotifyBlockListenerProvider {
    @JvmStatic fun provide(): NotifyBlockListener = NotifyBlockListener.getInstance()
}

object EmptyViewModelProvider {
    /**
     * The service comes in as nullable and is passed on unchanged, so EmptyViewModel gets null
     * whenever NotificationBlockerManagerProvider returns null.
     */
    @JvmStatic fun provide(
        context: Context,
        powerManager: PowerManager,
        service: NotificationBlockerManager?,
        newAppsUseCase: NewAppsUseCase
    ): EmptyViewModel = EmptyViewModel(context, powerManager, service, newAppsUseCase)
}

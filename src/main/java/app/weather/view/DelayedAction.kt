package app.weather.view

import swan.ui.ActivityFlag
import adevents.CallbackWrapper
import app.ads.AdHolder
import android.database.sqlite.SQLiteException
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.widget.RelativeLayout
import androidx.activity.c
import androidx.lifecycle.r_2
import androidx.lifecycle.t_2
import androidx.room.n
import androidx.room.o_2
import androidx.work.G_2
import androidx.work.v_2
import app.weather.backup.WeatherBackupClient
import billing.BillingCall
import billing.BillingConnection
import billing.BillingListener
import billing.BillingOutcomes
import collection.AdditionsIterator
import com.lanrano.ads.Admob
import com.facebook.ads.MediaView
import com.facebook.ads.internal.dynamicloading.DynamicLoaderFactory
import com.google.android.gms.ads.internal.overlay.b_2
import com.google.android.gms.ads.internal.overlay.d
import com.google.android.gms.internal.appset.e_2
import com.google.android.gms.internal.play_billing.zzie
import com.drabevik.swan.WeatherActivity2
import connection.ClientConnection
import connection.ConnectionHandle
import connection.ConnectionTask
import executor.TaskExecutorHolder
import image.loader.IconSpec
import logging.LogUtil
import pager.PagerView
import app.consent.ui.ConsentPage
import app.consent.ui.SettingsPager
import app.consent.ui.ThemePreviewView
import query.RawQuery
import scheduling.TaskInitializer
import service.ServiceBinder
import service.ServiceConnector
import status.ConnectionStatus
import app.compat.ThemeListener
import touch.ScrollTouchView
import util.Dimensions

/**
 * Each taskType casts target to one fixed type. A mismatched pair throws ClassCastException in
 * run, and any taskType not listed below falls to the else branch.
 */
class DelayedAction(val taskType: Int, val target: Any) : Runnable {

    constructor(handle: ConnectionHandle, listener: BillingListener) : this(18, listener)

    /**
     * Runs only when tracker.f can be switched from true to false, so a second concurrent run
     * returns at once. The read lock is held for the whole check and query, and every early return
     * still unlocks it in the finally block.
     */
    private fun notifyInvalidatedObservers() {
        val tracker = target as o_2

        var invalidatedIds: Set<Int> = emptySet()

        val lock = tracker.a.i.readLock()
        lock.lock()

        try {
            if (!tracker.b()) return

            if (!tracker.f.compareAndSet(true, false)) return

            if (tracker.a.g().r().m()) return

            val db = tracker.a.g().r()
            db.c()

            // db.g() runs even if the query throws. db.v() is reached only when the query
            // succeeded.
            try {
                invalidatedIds = queryInvalidatedTableIds()
                db.v()
            } finally {
                db.g()
            }

        } catch (e: IllegalStateException) {
            // A closed or failing database counts as "nothing changed", so observers are not
            // called.
            Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
            invalidatedIds = emptySet()
        } catch (e: SQLiteException) {
            Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
            invalidatedIds = emptySet()
        } finally {
            lock.unlock()
        }

        // Observers are called after the read lock is released, while holding tracker.j's monitor.
        // A slow observer therefore blocks any other code that synchronizes on tracker.j.
        if (invalidatedIds.isNotEmpty()) {
            synchronized(tracker.j) {
                for ((_, raw) in tracker.j) {
                    val observer = raw as n
                    observer.a(invalidatedIds)
                }
            }
        }
    }

    private fun releaseLocked() {
        val conn = target as ServiceConnector

        // Release happens under conn.lock, so it cannot interleave with other code holding that
        // monitor.
        synchronized(conn.lock) {
            val binder = conn.state.binder as ServiceBinder
            binder.release()
        }
    }

    /**
     * Collects column 0 of every row with invalidated = 1. Repeated ids collapse in the set, and
     * an empty result skips the executor.
     */
    fun queryInvalidatedTableIds(): Set<Int> {
        val tracker = target as o_2

        val result = mutableSetOf<Int>()

        val query = RawQuery(
            "SELECT * FROM room_table_modification_log WHERE invalidated = 1;",
            1
        )

        // use closes the cursor even if reading a row throws.
        tracker.a.k(query).use { cursor ->
            while (cursor.moveToNext()) {
                result.add(cursor.getInt(0))
            }
        }

        if (result.isNotEmpty()) {
            tracker.h ?: throw IllegalStateException("Required value was null.")
            val executor = tracker.h ?: throw IllegalArgumentException("Required value was null.")
            executor.execute()
        }

        return result
    }

    override fun run() {

        when (taskType) {

            0 -> {
                val view = target as SearchBarView
                view.container?.layoutParams =
                    view.createLayoutParams(view.sizeMode, false)
            }

            1 -> {
                val clickHolder = target as ToggleClickListener
                val bar = clickHolder.view as SearchBarView

                bar.searchInput?.showKeyboard()
                bar.host?.setIsOnAddLocation(true)

                val voice = bar.voiceButton
                // The voice button is clicked only when it exists and the listener is toggled.
                if (voice != null && clickHolder.toggled) {
                    voice.performClick()
                }
            }

            2 -> {
                val holder = target as FadeOutListener
                val bar = (holder.target as FadeOutListener).target as SearchBarView

                // The flags are cleared before the bar is removed and the overlay dropped. Nothing
                // happens without a host.
                bar.host?.apply {
                    setAddLocationInHiding(false)
                    setIsOnAddLocation(false)

                    val barInner = bar
                    removeView(barInner)
                    overlay = null
                }
            }

            3 -> {
                val view = target as ThemePickerView
                view.container?.layoutParams =
                    view.createHeaderParams(view.config)
            }

            4 -> {
                val image = target as SizedImageView
                val holder = image.owner
                holder.loadPreview(holder.selectedTheme)
            }

            5 -> {
                val view = target as SettingsView
                view.header?.layoutParams =
                    view.createHeaderParams(view.headerMode)

                // The same margin goes on both sides. The params are reassigned so the new margins
                // are applied.
                val margin = view.menu.getHorizontalMargin(view.layoutContainer.index)

                view.scrollView?.let { sv ->
                    val params = sv.layoutParams as RelativeLayout.LayoutParams
                    params.leftMargin = margin
                    params.rightMargin = margin
                    sv.layoutParams = params
                }
            }

            6 -> {
                val view = target as KeepAwakeView

                // These nullable casts let missing params skip the update. Params of any other
                // type still throw.
                val titleParams = view.title.layoutParams as RelativeLayout.LayoutParams?
                val progressParams =
                    view.progressBar.layoutParams as RelativeLayout.LayoutParams?

                if (titleParams != null && progressParams != null) {
                    // Margins scale with the current height and are truncated. For example, height
                    // 1000 gives a top margin of 300 and a bottom margin of 100.
                    titleParams.topMargin = (view.height * 0.3f).toInt()
                    view.title.layoutParams = titleParams

                    progressParams.bottomMargin = (view.height * 0.1f).toInt()
                    view.progressBar.layoutParams = progressParams
                }
            }

            7 -> {
                val view = target as SubscriptionPanel

                view.headerRow?.layoutParams =
                    view.createHeaderParams(view.headerMode)

                val margin = view.host.getHorizontalMargin(view.host.getContainer().index)

                view.optionsScroll?.let { holder ->
                    val params =
                        holder.layoutParams as RelativeLayout.LayoutParams
                    params.leftMargin = margin
                    params.rightMargin = margin
                    holder.layoutParams = params
                }
            }

            8 -> {
                val preview = target as ThemePreviewView
                val localInfo = preview.metrics

                G_2.i(
                    preview.context,
                    arrayOf(
                        IconSpec(
                            Dimensions.scale(localInfo.density, 100),
                            Dimensions.scale(localInfo.density, 100),
                            0
                        )
                    ),
                    ThemePreviewView.readPictureNames(preview),
                    preview
                )
            }

            9 -> {
                val listener = target as TypedAnimatorListener
                val screen = listener.parentView as ConsentPage
                screen.removeView(listener.childView as SettingsPager)
            }

            10 -> {
                val holder = target as FadeOutListener
                val screen = holder.target as ConsentPage

                // Moves all four views back to their resting position at full opacity.
                screen.iconView.translationX = 0f
                screen.iconView.alpha = 1f

                screen.subtitleView.translationX = 0f
                screen.subtitleView.alpha = 1f

                screen.titleView.translationX = 0f
                screen.titleView.alpha = 1f

                screen.panel.translationX = 0f
                screen.panel.alpha = 1f
            }

            11 -> {
                val view = target as ScrollTouchView
                view.dragging = false
            }

            12 -> {
                val sender = target as WeatherBackupClient
                sender.processQueue()
            }

            13 -> {
                val pager = target as PagerView
                // The scroll state is reset before the scroll is completed.
                pager.setScrollState(0)
                pager.completeScroll()
            }

            14 -> {
                v_2.e().a(TaskInitializer.TAG, "onInitializeTasks(): Rescheduling work")
                val mgr = (target as TaskInitializer).workManager
                mgr.reschedule()
            }

            15 -> {
                (target as ClientConnection).resume()
            }

            16 -> {
                val holder = target as ThemeListener
                val binder = holder.connection as ClientConnection
                val manager = binder.client

                manager.c(manager.javaClass.name + " disconnecting because it was signed out.")
            }

            17 -> {
                val lc = target as ConnectionTask
                lc.callback.onResult(ConnectionStatus(4))
            }

            18 -> {
                throw NullPointerException()
            }

            19 -> {
                val call = target as BillingCall
                val connection = call.connection as BillingConnection
                // The state is reset and the timeout logged before the caller receives the TIMEOUT
                // result.
                connection.setState(0)
                val reason = zzie.EXECUTE_ASYNC_TIMEOUT
                val result = BillingOutcomes.TIMEOUT
                connection.logFailure(result, reason)
                call.deliver(result)
            }

            20 -> {
                // The current ad is cleared first. adClosed is set before onAdFinished so the
                // callback already sees it.
                Admob.currentAd = null

                val holder = target as AdHolder
                val flag = holder.listener.callback as CallbackWrapper
                val enabled = flag.delegate as ActivityFlag

                val activity: WeatherActivity2 = enabled.activity
                val value = enabled.enabled

                activity.adClosed = true
                activity.onAdFinished(value)
            }

            21 -> {
                try {
                    c.d(target as c)
                } catch (e: IllegalStateException) {
                    // Only the IllegalStateException with exactly this message is swallowed. A
                    // null or different message is rethrown.
                    if (!TextUtils.equals(
                            e.message,
                            "Can not perform this action after onSaveInstanceState"
                        )
                    ) {
                        throw e
                    }
                }
            }

            22 -> {
                val data = target as t_2

                // The pending value is swapped out under data.a and replaced with t_2.h, so each
                // posted value is taken exactly once.
                val value = synchronized(data.a) {
                    val temp = data.d
                    data.d = t_2.h
                    temp
                }

                @Suppress("UNUSED_VARIABLE")
                val unused = TaskExecutorHolder.getInstance().delegate

                // This must run on the main thread. Any other thread throws here, after the value
                // has already been taken.
                if (Looper.getMainLooper().thread != Thread.currentThread()) {
                    throw IllegalStateException("Cannot invoke setValue on a background thread")
                }

                data.c = value
                // If a dispatch is already in progress, only data.f is raised, and the running
                // loop below makes one more pass.
                if (data.e_3) {
                    data.f = true
                } else {
                    data.e_3 = true

                    do {
                        data.f = false

                        val observers = data.b
                        val iterator = AdditionsIterator(observers)
                        observers.iterators[iterator] = false
                        if (iterator.hasNext()) {
                            @Suppress("UNUSED_VARIABLE")
                            val observer = (iterator.next() as Map.Entry<*, *>).value as r_2
                            throw NullPointerException()
                        }
                    } while (data.f)

                    data.e_3 = false
                }
            }

            23 -> {
                notifyInvalidatedObservers()
            }

            24 -> {
                try {
                    (target as Runnable).run()
                } catch (t: Exception) {
                    // Exceptions are logged and swallowed so the executing thread keeps running.
                    // Errors still propagate.
                    LogUtil.error("Executor", "Background execution failure.", t)
                }
            }

            25 -> {
                releaseLocked()
            }

            26 -> {
                val view = target as MediaView

                // The old views and component api are dropped before a fresh api is created. It is
                // attached before initialize is called.
                view.removeAllViews()
                view.mAdComponentViewApi = null

                val loader =
                    DynamicLoaderFactory.makeLoader(
                        view.mConstructorParams.context
                    )

                view.mMediaViewApi = loader.createMediaViewApi()
                view.attachAdComponentViewApi(view.mMediaViewApi)

                view.mMediaViewApi.initialize(
                    view.mConstructorParams,
                    view
                )
            }

            27 -> {
                val holder = target as b_2
                if (holder.q) {
                    holder.f.finish()
                }
            }

            28 -> {
                (target as d).m()
            }

            else -> {
                val context = (target as e_2).a

                // -1 means no use was recorded. In that case expires stays -1 and nothing is
                // removed.
                val last = e_2.b(context).getLong("app_set_id_last_used_time", -1L)
                // The stored ID expires 390 days after its last use.
                val expires =
                    if (last != -1L) last + 33696000000L else -1L

                if (expires != -1L && System.currentTimeMillis() > expires) {
                    // The two removals are attempted independently, and a failed commit is only
                    // logged. With an empty package name, the message ends without one.
                    if (!e_2.b(context).edit().remove("app_set_id").commit()) {
                        val pkg = context.packageName.toString()
                        Log.e(
                            "AppSet",
                            if (pkg.isNotEmpty())
                                "Failed to clear app set ID generated for App $pkg"
                            else
                                "Failed to clear app set ID generated for App "
                        )
                    }

                    if (!context.getSharedPreferences("app_set_id_storage", 0).edit()
                            .remove("app_set_id_last_used_time").commit()
                    ) {
                        val pkg = context.packageName.toString()
                        Log.e(
                            "AppSet",
                            if (pkg.isNotEmpty())
                                "Failed to clear app set ID last used time for App $pkg"
                            else
                                "Failed to clear app set ID last used time for App "
                        )
                    }
                }
            }
        }
    }
}

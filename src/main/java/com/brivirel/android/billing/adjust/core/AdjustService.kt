/*
 * Posts the device's subscriptions to a server once the billing connection is up, then stops
 * itself. When the final post fails, it reschedules itself through AlarmManager.
 * BaseBillingService's connection callback calls postSubscriptions, whose Rx chain loads and posts
 * on an IO thread and repeats while more posts are flagged pending. A false final result schedules
 * a retry with a growing delay. onDestroy disposes whatever work is still running.
 */
package com.brivirel.android.billing.adjust.core

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.android.vending.billing.IInAppBillingService
import com.brivirel.android.billing.adjust.data.AdjustRepository
import com.brivirel.android.billing.common.service.BaseBillingService
import d.a.a_2
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

class AdjustService : BaseBillingService() {

    /**
     * Holds the posting chain so onDestroy can cancel it with the service.
     */
    private val disposables = CompositeDisposable()
    private val repository: AdjustRepository = AdjustModule.repository()

    /**
     * Inverts the chain's Boolean so that only a failed (false) result passes the filter and
     * triggers a retry.
     */
    private object NegatingPredicate : Predicate<Boolean> {
        override fun test(t: Boolean) = !t
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onBillingServiceDisconnected() {}

    override fun onBillingUnavailable() {}

    /**
     * Returning null makes this a start-only service that clients cannot bind to.
     */
    override fun onBind(intent: Intent): IBinder? = null

    override fun onBillingServiceConnected(service: IInAppBillingService) {
        postSubscriptions()
    }

    private fun postSubscriptions() {
        // Emits true when there is nothing to post, otherwise the repository's result. Any
        // exception, including the !! on a null billing service, becomes false through
        // onErrorReturnItem.
        val disposable = Maybe.fromCallable {
            val loader = getBilling()
            val subs = loader.loadSubscriptions(getBillingService()!!, true)
            if (subs.isNullOrEmpty()) {
                a_2.c("No subscriptions to post")
                true
            } else {
                repository.post(subs)
            }
        }
                .subscribeOn(Schedulers.io())
                .onErrorReturnItem(false)
                .repeatUntil {
                    // Each pending flag is cleared once and resubscribes the whole load-and-post
                    // chain. Only the last run's result reaches lastElement and decides on a
                    // retry.
                    if (hasPendingPosts()) {
                        setPendingPosts(false)
                        a_2.a("Repeat data posting")
                        false
                    } else true
                }
                .lastElement()
                .filter(NegatingPredicate)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    a_2.a("Adjust data posting is failed")
                    scheduleRetry()
                }
                .doFinally { stopSelf() }
                .subscribe()
        disposables.add(disposable)
    }

    private fun scheduleRetry() {
        // The delay grows linearly: with retryCount() at 2, the alarm fires after 3 × 5000 = 15000
        // ms as attempt 3. Nothing is scheduled once the count reaches 7.
        if (retryCount() < MAX_RETRY) {
            scheduleAlarm(this, (retryCount() + 1) * RETRY_INTERVAL, retryCount() + 1)
        }
    }

    companion object {

        private const val RETRY_INTERVAL = 5000L
        private const val MAX_RETRY = 7
        private const val PENDING_REQUEST = 666

        fun startService(context: Context) {
            context.startService(Intent(context, AdjustService::class.java))
        }

        fun scheduleAfter(context: Context, delay: Long) =
                scheduleAlarm(context, delay, 0)

        private fun scheduleAlarm(context: Context, delay: Long, attempt: Int) {
            val intent = Intent(context, AdjustService::class.java).apply {
                putExtra("attempt", attempt)
            }
            // The fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent each
            // time, so a new alarm replaces any earlier one and carries the latest attempt extra.
            val pending = PendingIntent.getService(context, PENDING_REQUEST, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // RTC uses wall-clock time and does not wake the device.
            am.set(AlarmManager.RTC, System.currentTimeMillis() + delay, pending)
            a_2.a("Posting of subscriptions to the server is scheduled(%dms,  attempt=%d)", delay, attempt)
        }
    }
}

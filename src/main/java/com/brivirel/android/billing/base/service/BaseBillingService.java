package com.brivirel.android.billing.base.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

/**
 * A started service that binds Google Play's billing service and hands it to the subclass once
 * connected. A start that arrives while the service works asks for one more run
 * ({@link #isRecheckRequested()}); the "attempt" extra of the start numbers the retries.
 */
public abstract class BaseBillingService extends Service {

    private final PurchaseHelper purchaseHelper = new PurchaseHelper(this);
    private IInAppBillingService billingService;
    private boolean bound;
    private boolean recheckRequested;
    private int attempt;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = IInAppBillingService.Stub.asInterface(service);
            onBillingServiceConnected(billingService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
            onBillingServiceDisconnected();
        }
    };

    protected abstract void onBillingServiceConnected(IInAppBillingService service);

    protected abstract void onBillingServiceDisconnected();

    /**
     * Play's billing service can't be bound; by default the service stops.
     */
    protected void onBillingUnavailable() {
        stopSelf();
    }

    /**
     * Drops the retries a subclass has scheduled; each start calls it.
     */
    protected void cancelScheduledAttempts() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        cancelScheduledAttempts();
        attempt = intent != null ? intent.getIntExtra("attempt", 0) : 0;
        if (bound) {
            recheckRequested = true;
        } else {
            Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            bind.setPackage("com.android.vending");
            bound = bindService(bind, connection, Context.BIND_AUTO_CREATE);
            if (!bound) {
                onBillingUnavailable();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (bound) {
            unbindService(connection);
            bound = false;
        }
        billingService = null;
        super.onDestroy();
    }

    /**
     * Null until connected.
     */
    public IInAppBillingService getBillingService() {
        return billingService;
    }

    public PurchaseHelper getPurchaseHelper() {
        return purchaseHelper;
    }

    public boolean isRecheckRequested() {
        return recheckRequested;
    }

    public void setRecheckRequested(boolean recheckRequested) {
        this.recheckRequested = recheckRequested;
    }

    /**
     * The retry number of the latest start, 0 for a first try.
     */
    public int getAttempt() {
        return attempt;
    }
}

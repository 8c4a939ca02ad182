/*
 * Hosts an offer screen: it resolves the variant class named in the launching intent, instantiates
 * the delegate class registered for it in SosManager's config, builds the screen, then wires
 * analytics, deep link tracking, views and billing. Lifecycle, result and back-press callbacks are
 * forwarded to the delegate, while billing callbacks drive product loading, error dialogs and
 * closing after a purchase. Subclasses supply the screen, product ids, view setup and product
 * rendering, and the delegate's tracking reaches back here for the DeepLinkTracker.
 */
package com.brivirel.sos.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.anjlab.android.iab.v3.TransactionDetails;
import com.brivirel.am3.model.AmDeepLink;
import com.brivirel.sos.R;
import com.brivirel.sos.ScreenDelegate;
import com.brivirel.sos.SosManager;
import com.brivirel.sos.SosScreen;
import com.brivirel.sos.core.billing.BillingManager;
import com.brivirel.sos.core.billing.ProductDetails;
import com.brivirel.sos.core.billing.ProductInfo;
import com.brivirel.sos.variant.OfferVariant;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import logging.tree.AppLog;

public abstract class SosActivity<T extends SosScreen> extends AppCompatActivity
        implements BillingManager.BillingListener, BillingManager.ProductInfoProvider {

    /**
     * The SosManager singleton, whose config maps variant classes to delegate classes.
     */
    private SosManager config;

    private Class<OfferVariant> variantClass;
    private ScreenDelegate<T> delegate;
    private T screen;

    private String screenId;
    private String source;
    private DeepLinkTracker deepLinkTracker;
    private BillingManager billing;
    /**
     * Holds the product loading subscription so onDestroy can dispose it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    protected BillingManager getBilling() {
        return billing;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLog.tag("SOS").info("SOS activity : onCreate");
        config = SosManager.getInstance();

        // The extra must carry a fully qualified class name, and an unknown name fails activity
        // creation with IllegalArgumentException.
        String screenVariantName = getIntent().getStringExtra("screen variant");
        try {
            variantClass = (Class<OfferVariant>) Class.forName(screenVariantName);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Variant class " + screenVariantName
                    + " not found. Put to \"screen variant\" arg a valid class name");
        }

        // Order matters: the delegate must exist and know this activity before onPreCreate,
        // createScreen and getTheme, and the theme must be set before super.onCreate so the views
        // pick it up.
        createDelegate();
        delegate.setActivity(this);
        delegate.onPreCreate();
        screen = createScreen();
        int themeId = delegate.getTheme();
        setTheme(themeId);
        super.onCreate(savedInstanceState);
        // These run before onScreenCreated and onScreenPresented because those read screenId,
        // source and the deep link tracker.
        initAnalytics();
        initDeepLink();
        initViews();
        initBilling();

        delegate.onScreenCreated(screen, savedInstanceState);
        // Skipped when recreated from saved state, so an impression is logged once per showing
        // rather than once per recreation.
        if (savedInstanceState == null) {
            getScreenDelegate().onScreenPresented(screenId, source);
        }
    }

    private void initBilling() {
        billing = new BillingManager(this, this, this);
        billing.init();
    }

    @Override
    public ProductInfo getProductInfo(String productId) {
        // The product id is ignored: every product gets the same screen id and source, with null
        // as the third value.
        return new ProductInfo(getScreenId(), getSource(), null);
    }

    @Override
    public void onBillingInitialized() {
        // Products load on the IO scheduler and arrive on the main thread; a failed load leaves
        // the buttons as bound. The subscription is disposed in onDestroy.
        disposables.add(
                billing.loadProducts(getProductIds())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onProductsLoaded,
                                e -> AppLog.tag("SOS").warn("Products are not loaded: %s", e))
        );
    }

    @Override
    public void onError(int i, Throwable throwable) {
        // Only error code 101 shows the account error dialog, and any other code is ignored here.
        if (i == 101) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.sos_dialog_error_title)
                    .setMessage(R.string.sos_purchase_account_error)
                    .setPositiveButton(android.R.string.ok, null)
                    .create()
                    .show();
        }
    }

    @Override
    public void onPurchased(String sku, TransactionDetails details) {
        // Tracking comes before close, so the deep link purchase event precedes the close event.
        getScreenDelegate().trackPurchase(sku);
        close();
    }

    protected abstract void onProductsLoaded(List<ProductDetails> products);

    protected abstract T createScreen();

    protected abstract List<String> getProductIds();

    protected abstract void initViews();

    public void onScreenReady(T screen) {

    }

    public void purchaseProduct(String product) {
        billing.purchase(product);
    }

    public T getScreen() {
        return screen;
    }

    public void close() {
        AppLog.tag("SOS").info("SOS activity : close");
        // Logs a close event for the opening deep link, if there is one, before finishing.
        deepLinkTracker.trackClose();
        finish();
    }

    public void onCloseButtonClick() {
        AppLog.tag("SOS").info("SOS activity : onCloseButtonClick");
        getScreenDelegate().onCloseClick();
        close();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLog.tag("SOS").info("SOS activity : onStart");
        delegate.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.tag("SOS").info("SOS activity : onResume");
        delegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.tag("SOS").info("SOS activity : onPause");
        delegate.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.tag("SOS").info("SOS activity : onStop");
        delegate.onStop();
    }

    @Override
    protected void onDestroy() {
        // The product subscription is disposed before billing is released, so onProductsLoaded is
        // not delivered after teardown.
        disposables.dispose();
        billing.release();
        super.onDestroy();
        AppLog.tag("SOS").info("SOS activity : onDestroy");
        delegate.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppLog.tag("SOS").info("SOS activity : onSaveInstanceState");
        delegate.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        billing.onActivityResult(requestCode, resultCode, data);
        AppLog.tag("SOS").info("SOS activity : onActivityResult");
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        AppLog.tag("SOS").info("SOS activity : onBackPressed");
        // Without a call to super, back does nothing unless the delegate opts in, and this path
        // finishes without close, so no close event is tracked.
        if (delegate.shouldCloseOnBack()) {
            finish();
        }
    }

    private void createDelegate() {
        // If no delegate is registered for the variant, the null class makes newInstance throw,
        // which is rethrown as IllegalArgumentException; the delegate also needs an accessible
        // no-argument constructor.
        Class delegateClass = config.getActivityClass(variantClass);

        try {
            delegate = (ScreenDelegate<T>) delegateClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create delegate");
        }
    }

    private void initAnalytics() {
        screenId = delegate.getScreenId();
        source = getIntent().getStringExtra("source");
        AppLog.tag("SOS").info("SOS activity analytics: screenId=%s  source=%s", screenId, source);
    }

    private void initDeepLink() {
        // Absent for screens opened by spot, which gives a tracker that logs nothing.
        AmDeepLink deepLink = getIntent().getParcelableExtra("deep link");
        deepLinkTracker = new DeepLinkTracker(deepLink);
    }

    protected ScreenDelegate<T> getScreenDelegate() {
        return delegate;
    }

    protected String getScreenId() {
        return screenId;
    }

    public String getSource() {
        return source;
    }

    public DeepLinkTracker getDeepLinkTracker() {
        return deepLinkTracker;
    }
}

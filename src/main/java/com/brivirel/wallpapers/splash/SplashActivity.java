/*
 * Splash screen that subscribes to AbTestPrefs' observeLdTrackId stream, with AbTestPrefs obtained
 * lazily through AbTestPrefsProvider, and on an emitted value opens AdConfigActivity with a fade
 * and finishes itself. The subscription lives only between onStart and onStop, so navigation
 * happens only while the activity is visible, and a restarted activity subscribes again.
 */
package com.brivirel.wallpapers.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.brivirel.wallpapers.AdConfigActivity;
import com.brivirel.wallpapers.R;
import com.brivirel.wallpapers.abtest.AbTestPrefs;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

@SuppressLint("CheckResult")
public final class SplashActivity extends AppCompatActivity {

    private final Lazy abTestPrefsLazy;
    private Disposable subscription;

    /**
     * Back is swallowed so the splash cannot be left before navigation.
     */
    @Override
    public void onBackPressed() {}

    @Override
    protected void onStart() {
        super.onStart();

        subscription = getAbTestPrefs().observeLdTrackId()
            .subscribe(new Consumer() {
                @Override
                public void accept(Object value) {
                    // The emitted value itself is unused; only its arrival triggers navigation.
                    this.openAdConfig((String)value);
                }

                public final void openAdConfig(String it) {
                    SplashActivity.this.startActivity(new Intent((Context)SplashActivity.this, AdConfigActivity.class));
                    SplashActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    // Finishing removes the splash from the back stack.
                    SplashActivity.this.finish();
                }
            });
    }

    @Override
    protected void onStop() {
        if (subscription != null) {
            // Disposing here stops a value arriving after onStop from starting AdConfigActivity.
            subscription.dispose();
            subscription = null;
        }

        super.onStop();
    }

    private final AbTestPrefs getAbTestPrefs() {
        return (AbTestPrefs) abTestPrefsLazy.getValue();
    }

    /**
     * the AbTestPrefs lookup is only wrapped in LazyKt.lazy here; it runs on the first
     * getAbTestPrefs call, in onStart.
     */
    public SplashActivity() {
        super();
        org.b.b.f.b_2 qualifier = null;
        Function0<org.b.b.c.a_2> parameters = org.b.b.c.b_2.a();
        this.abTestPrefsLazy = LazyKt.lazy(new AbTestPrefsProvider(this, "", qualifier, parameters));
    }
}

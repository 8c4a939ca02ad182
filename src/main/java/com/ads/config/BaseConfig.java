package com.ads.config;

import com.brivirel.ads.AdLog;
import com.mopub.common.Preconditions;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.lang.reflect.ParameterizedType;

/** Base holder of a config value that notifies subscribers about its updates. */
public abstract class BaseConfig<T> implements ConfigUpdates {

  protected PublishSubject<Integer> updates = PublishSubject.create();
  protected final String key;
  protected ConfigProvider remoteConfig;
  protected volatile T value;

  public BaseConfig(String key, ConfigProvider remoteConfig, T value) {
    this.key = key;
    this.remoteConfig = remoteConfig;
    this.value = value;
  }

  /**
   * Updates current config value and notifies about the change.
   *
   * @param value Config entity wrapper.
   */
  public void setValue(T value) {
    Preconditions.checkNotNull(value);
    // Equal values are dropped, so subscribers are notified only of real changes.
    if (this.value.equals(value)) {
      return;
    }
    this.value = value;
    notifyUpdated();
  }

  /** Notifies that current config has been updated. */
  protected void notifyUpdated() {
    AdLog.debug(key, "onUpdated: %s", value);
    // Subscribers get only the constant 100 and must read the new value from this holder. A
    // PublishSubject does not replay, so late subscribers miss earlier updates.
    updates.onNext(100);
  }

  /**
   * Gets config entity class.
   *
   * @return Config entity class.
   */
  public Class<T> getValueClass() {
    // This works only when the runtime class directly extends BaseConfig with a concrete type
    // argument, such as BaseConfig<Foo>. Otherwise a cast throws ClassCastException.
    return (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
        .getActualTypeArguments()[0];
  }

  @Override
  public Observable<Integer> getUpdates() {
    return updates;
  }

  @Override
  public String toString() {
    return value.toString();
  }
}

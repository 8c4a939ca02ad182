package com.ads.config;

import io.reactivex.Observable;

/** A config section that tells its subscribers when its value changes. */
public interface ConfigUpdates {

  /**
   * Emits 100 each time the section takes a new value; the value itself is read from the section.
   */
  Observable<Integer> getUpdates();
}

package com.ads.config;

/** Thrown by a network load when the server's config is the one already held. */
public class NotModifiedException extends Exception {

  public NotModifiedException() {
    super("config not modified");
  }
}

/*
 * Gives the service package one place to attach a location listener and to stop location updates.
 */
package com.bellevio.weather.service;

import com.baidu.location.BDAbstractLocationListener;

/**
 * Stub bridge; every method throws.
 */
public class BaiduLocationBridge {

  public void setLocationListener(BDAbstractLocationListener locationListener) {
    throw null;
  }

  public void stop() {
    throw null;
  }
}

/*
 * Declares starting, pausing and stopping of queries for one device id.
 */
package com.telteza.fplay.device;

public interface HTDevCtrl {
   public void startQuery(long did);
   public void pauseQuery(long did);
   public void stopQuery(long did);
}

/*
 * Flag whose isReady always returns false but records that it was asked, which wasCalled then
 * reports.
 */
package app.layout;

import app.core.AbstractFlag;

public final class ReturnFlagTracker extends AbstractFlag {

  public boolean called;

  @Override
  public final boolean isReady() {
    this.called = true;
    return false;
  }

  public final boolean wasCalled() {
    return this.called;
  }
}

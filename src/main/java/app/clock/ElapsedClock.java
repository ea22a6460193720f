/*
 * Clock backed by SystemClock.elapsedRealtime, which is milliseconds since boot, including time
 * spent in deep sleep.
 */
package app.clock;

import android.os.SystemClock;

public class ElapsedClock implements Clock {

  @Override
  public long now() {
    return SystemClock.elapsedRealtime();
  }
}

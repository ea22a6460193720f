/*
 * Clock backed by System.currentTimeMillis, which is wall time in milliseconds since the Unix
 * epoch.
 */
package app.clock;

public class WallClock implements Clock {

  @Override
  public long now() {
    return System.currentTimeMillis();
  }
}

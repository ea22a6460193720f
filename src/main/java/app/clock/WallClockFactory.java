/*
 * Provider that hands out a new WallClock on each get() through ClockModule.wallClock, with a
 * non-null check; create() always returns one shared factory.
 */
package app.clock;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class WallClockFactory implements Provider<Clock> {

  public static Clock provideWallClock() {
    return Preconditions.checkNotNull(
        ClockModule.wallClock(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static WallClockFactory create() {
    return InstanceHolder.INSTANCE;
  }

  @Override
  public Clock get() {
    return provideWallClock();
  }

  /**
   * INSTANCE is built on the first create() call, and JVM class initialisation makes that
   * thread-safe.
   */
  private static final class InstanceHolder {
    private static final WallClockFactory INSTANCE = new WallClockFactory();
  }
}

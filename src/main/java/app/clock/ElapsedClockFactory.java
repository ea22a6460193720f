/*
 * Provider that hands out a new ElapsedClock on each get() through ClockModule.elapsedClock, with
 * a non-null check; create() always returns one shared factory.
 */
package app.clock;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ElapsedClockFactory implements Provider<Clock> {

  public static Clock provideElapsedClock() {
    return Preconditions.checkNotNull(
        ClockModule.elapsedClock(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ElapsedClockFactory create() {
    return InstanceHolder.INSTANCE;
  }

  @Override
  public Clock get() {
    return provideElapsedClock();
  }

  /**
   * INSTANCE is built on the first create() call, and JVM class initialisation makes that
   * thread-safe.
   */
  private static final class InstanceHolder {
    private static final ElapsedClockFactory INSTANCE = new ElapsedClockFactory();
  }
}

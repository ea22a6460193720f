/*
 * Static factory methods that each build a new elapsed-time or wall-time Clock on every call.
 */
package app.clock;

public abstract class ClockModule {


    static Clock elapsedClock() {
        return new ElapsedClock();
    }

    static Clock wallClock() {
        return new WallClock();
    }
}

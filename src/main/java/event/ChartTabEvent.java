package event;

/**
 * The chart tab and time-sharing index left on the landscape chart.
 */
public class ChartTabEvent {
    public final int tab;
    public final int tsIndex;

    public ChartTabEvent(int tab, int tsIndex) {
        this.tab = tab;
        this.tsIndex = tsIndex;
    }
}

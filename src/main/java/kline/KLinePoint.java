package kline;

/**
 * One day of an economic line chart (southbound holding, short selling): date as yyyyMMdd, the
 * plotted ratio (percent) and the day's volume (shares).
 */
public class KLinePoint {
    public final long date;
    public final double value;
    public final long volume;

    public KLinePoint(long date, double value, long volume) {
        this.date = date;
        this.value = value;
        this.volume = volume;
    }
}

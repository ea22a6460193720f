package indicator;

import java.util.List;

import kline.KLineItem;

/**
 * A technical indicator over the K-line list: one or more value lines, each as long as the list.
 * A line's values before its start index are not defined (the period has not filled yet) and are
 * left 0. update() recomputes after the list or its last candle changed.
 */
public abstract class IndicatorBase {
    protected List<KLineItem> dataList;
    protected double[][] lines = new double[0][];
    protected String[] names = new String[0];
    protected boolean[] shown = new boolean[0];
    protected int[] starts = new int[0];

    protected IndicatorBase(List<KLineItem> dataList) {
        this.dataList = dataList;
    }

    /** Fills lines, names, shown and starts from dataList and the indicator's config. */
    protected abstract void compute();

    /** The indicator's title, e.g. "MACD(12,26,9)". */
    public abstract String getTitle();

    public void update(List<KLineItem> data, KLineItem lastItem) {
        this.dataList = data;
        compute();
    }

    public int getLineCount() {
        return lines.length;
    }

    public double[] getLine(int line) {
        return lines[line];
    }

    public String getLineName(int line) {
        return names[line];
    }

    public boolean isLineShown(int line) {
        return shown[line];
    }

    /** The first index at which the line has a value. */
    public int getLineStart(int line) {
        return starts[line];
    }

    /** Number of lines shown. */
    public int getCount() {
        int count = 0;
        for (boolean b : shown) {
            if (b) count++;
        }
        return count;
    }

    protected int size() {
        return dataList == null ? 0 : dataList.size();
    }

    protected void allocate(int lineCount) {
        int n = size();
        lines = new double[lineCount][n];
        names = new String[lineCount];
        shown = new boolean[lineCount];
        starts = new int[lineCount];
    }

    protected void setLine(int line, String name, boolean show, int start, double[] values) {
        names[line] = name;
        shown[line] = show;
        starts[line] = Math.max(0, start);
        lines[line] = values;
    }

    protected double[] closes() {
        double[] out = new double[size()];
        for (int i = 0; i < out.length; i++) out[i] = dataList.get(i).closePrice;
        return out;
    }

    protected double[] highs() {
        double[] out = new double[size()];
        for (int i = 0; i < out.length; i++) out[i] = dataList.get(i).highPrice;
        return out;
    }

    protected double[] lows() {
        double[] out = new double[size()];
        for (int i = 0; i < out.length; i++) out[i] = dataList.get(i).lowPrice;
        return out;
    }

    protected double[] opens() {
        double[] out = new double[size()];
        for (int i = 0; i < out.length; i++) out[i] = dataList.get(i).openPrice;
        return out;
    }

    protected double[] volumes() {
        double[] out = new double[size()];
        for (int i = 0; i < out.length; i++) out[i] = dataList.get(i).volume;
        return out;
    }

    /** Simple moving average of src over n values, defined from index from + n - 1. */
    protected static double[] ma(double[] src, int n, int from) {
        double[] out = new double[src.length];
        if (n <= 0) return out;
        double sum = 0;
        for (int i = from; i < src.length; i++) {
            sum += src[i];
            if (i - from >= n) sum -= src[i - n];
            if (i - from >= n - 1) out[i] = sum / n;
        }
        return out;
    }

    /** Exponential moving average: EMA = (2 * X + (n - 1) * EMA') / (n + 1), seeded with X. */
    protected static double[] ema(double[] src, int n, int from) {
        double[] out = new double[src.length];
        for (int i = from; i < src.length; i++) {
            out[i] = i == from ? src[i] : (2 * src[i] + (n - 1) * out[i - 1]) / (n + 1);
        }
        return out;
    }

    /** Weighted smoothing SMA(X, n, m) = (m * X + (n - m) * SMA') / n, seeded with X. */
    protected static double[] sma(double[] src, int n, int m, int from) {
        double[] out = new double[src.length];
        for (int i = from; i < src.length; i++) {
            out[i] = i == from ? src[i] : (m * src[i] + (n - m) * out[i - 1]) / n;
        }
        return out;
    }

    /** Sum of the last n values (fewer at the start). */
    protected static double sum(double[] src, int end, int n) {
        double s = 0;
        for (int i = Math.max(0, end - n + 1); i <= end; i++) s += src[i];
        return s;
    }

    protected static double highest(double[] src, int end, int n) {
        double v = -Double.MAX_VALUE;
        for (int i = Math.max(0, end - n + 1); i <= end; i++) v = Math.max(v, src[i]);
        return v;
    }

    protected static double lowest(double[] src, int end, int n) {
        double v = Double.MAX_VALUE;
        for (int i = Math.max(0, end - n + 1); i <= end; i++) v = Math.min(v, src[i]);
        return v;
    }
}

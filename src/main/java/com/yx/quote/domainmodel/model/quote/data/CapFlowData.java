package com.yx.quote.domainmodel.model.quote.data;

/**
 * The day's capital flow split by order size: in/out/net for big (b), medium (m) and small (s)
 * orders and in total.
 */
public class CapFlowData {
    private double in;
    private double out;
    private double netin;
    private double bin;
    private double bout;
    private double min;
    private double mout;
    private double sin;
    private double sout;

    public double getIn() {
        return in;
    }

    public double getOut() {
        return out;
    }

    public double getNetin() {
        return netin;
    }

    public double getBin() {
        return bin;
    }

    public double getBout() {
        return bout;
    }

    public double getMin() {
        return min;
    }

    public double getMout() {
        return mout;
    }

    public double getSin() {
        return sin;
    }

    public double getSout() {
        return sout;
    }
}

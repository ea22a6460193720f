/*
 * Carries one option calculator result: a scaled theoretical price and five greeks.
 */
package com.yx.basic.model.http.api.option.response;

import androidx.annotation.Keep;

/**
 * Option calculator result: theoretical price (scaled by 10000) and the greeks.
 */
@Keep
public class OptionCalculatorResp {
    /**
     * A boxed Long, so it can be null when no price comes back. Divide it by 10000 to get the
     * price: 123400 is 12.34.
     */
    private Long theoretical_price;
    /**
     * The greeks are primitive doubles and read 0 when absent.
     */
    private double delta;
    private double gamma;
    private double theta;
    private double vega;
    private double rho;

    public Long getTheoretical_price() {
        return theoretical_price;
    }

    public double getDelta() {
        return delta;
    }

    public double getGamma() {
        return gamma;
    }

    public double getTheta() {
        return theta;
    }

    public double getVega() {
        return vega;
    }

    public double getRho() {
        return rho;
    }
}

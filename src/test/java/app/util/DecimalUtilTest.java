/*
 * Pins DecimalUtil's results exactly, with delta 0. 0.1 + 0.2 gives 0.3, and 2 / 3 gives 0.67 at
 * scale 2 and ten decimals at scale -1. A zero divisor throws.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DecimalUtilTest {
    @Test
    public void keepsTheShownDecimalsAndRoundsHalfUpAtTheScale() {
        assertEquals(0.3, DecimalUtil.add(0.1, 0.2), 0);
        assertEquals(0.67, DecimalUtil.divideWithScale(2, 3, 2), 0);
        assertEquals(0.6666666667, DecimalUtil.divideWithScale(2, 3, -1), 0);
    }

    @Test(expected = ArithmeticException.class)
    public void aZeroDivisorThrows() {
        DecimalUtil.divide(1, 0);
    }
}

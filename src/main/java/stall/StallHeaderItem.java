package stall;

/**
 * The order-book header row; shows how many price levels (gears) are listed.
 */
public class StallHeaderItem {
    private final int count;

    public StallHeaderItem(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}

package currency;

/**
 * Trade currencies with the ids the trade server uses: CNY 0, USD 1, HKD 2.
 */
public enum Currency {
    CNY(0),
    USD(1),
    HKD(2);

    private final int id;

    Currency(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * The currency code for a server id, or null for an unknown id.
     */
    public static String getCodeById(int id) {
        for (Currency currency : values()) {
            if (currency.id == id) {
                return currency.name();
            }
        }
        return null;
    }
}

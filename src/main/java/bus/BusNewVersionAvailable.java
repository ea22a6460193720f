package bus;

/**
 * Whether a newer app version is available.
 */
public class BusNewVersionAvailable {
    public final boolean available;

    public BusNewVersionAvailable(boolean available) {
        this.available = available;
    }
}

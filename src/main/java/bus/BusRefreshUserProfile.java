package bus;

/**
 * The user profile refresh has ended.
 */
public class BusRefreshUserProfile {
}

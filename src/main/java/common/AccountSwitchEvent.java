package common;

/**
 * Posted on the RxBus when the user switches the asset account shown on the multi-asset page.
 */
public class AccountSwitchEvent {
}

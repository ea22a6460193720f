package event;

/**
 * The user, told that the quote permission moved to another device, chose to go on with delayed
 * quotes.
 */
public class ErrorLogger {
}

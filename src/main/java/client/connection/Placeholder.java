/*
 * Empty final class with no fields or methods.
 */
package client.connection;

public final class Placeholder {
}

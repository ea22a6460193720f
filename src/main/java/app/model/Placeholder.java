/*
 * Public class in app.model with no fields, methods or behavior.
 */
package app.model;

public class Placeholder {
}

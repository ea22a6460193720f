/*
 * Declares an empty internal class with no members.
 */
package stub

internal class Placeholder

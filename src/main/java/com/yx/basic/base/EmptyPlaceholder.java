/*
 * Defines a final class with no members; it carries no state or behavior.
 */
package com.yx.basic.base;

public final class EmptyPlaceholder {
}

/*
 * Declares an empty final class with no members or behavior.
 */
package com.fentalor.stock.utils;

public final class PlaceholderUtils {
}

/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.yx.basic.base;

public final class EmptyMarker {
}

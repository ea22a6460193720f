package bubble;

/**
 * Where a bubble's arrow sits: on the top or bottom edge, at the left (TOP, BOTTOM, placed by the
 * arrow offset), centre or right.
 */
public enum ArrowDirection {
    TOP,
    TOP_CENTER,
    TOP_RIGHT,
    BOTTOM,
    BOTTOM_CENTER
}

package event;

/**
 * The rise/fall colour setting changed.
 */
public class LineColorEvent {
    public final Integer lineColor;

    public LineColorEvent(Integer lineColor) {
        this.lineColor = lineColor;
    }
}

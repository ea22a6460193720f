package event;

/**
 * The order-book depth (gear) picked on the quote page.
 */
public class StallGradeEvent {
    public final int gear;

    public StallGradeEvent(int gear) {
        this.gear = gear;
    }
}

// Stand-in for the BadgeView library's Badge interface (q.rorbin.badgeview), which no registry serves: the members
// the app calls on a badge drawn over a target view.
package badge;

import android.view.View;

public interface Badge {
    /** A null text hides the badge; a blank one shows a dot. */
    Badge setBadgeText(String text);

    View getTargetView();
}

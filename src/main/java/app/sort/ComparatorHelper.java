/*
 * Static entry points that forward comparator creation and two-value comparison straight to
 * ComparatorUtil, adding no logic.
 */
package app.sort;

import java.util.Comparator;

public final class ComparatorHelper extends ComparableBase
{

    public static Comparator comparator()
    {
        return ComparatorUtil.comparator();
    }

    public static int compareValues(Comparable comparable, Comparable comparable1)
    {
        return ComparatorUtil.compareValues(comparable, comparable1);
    }
}

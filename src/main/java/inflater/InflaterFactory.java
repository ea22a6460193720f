package inflater;

import android.view.LayoutInflater;

/**
 * A LayoutInflater factory that creates views itself; set on an activity's inflater before any
 * view is inflated.
 */
public abstract class InflaterFactory implements LayoutInflater.Factory2 {
}

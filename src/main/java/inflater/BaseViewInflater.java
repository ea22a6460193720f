package inflater;

/**
 * Base of the view creators that map framework tags to skinnable views.
 */
public abstract class BaseViewInflater implements ViewCreator {
}

package collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * List helpers that accept null and always return a new, modifiable list.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static <T, R> List<R> mapToList(Collection<T> source, Function<T, R> mapper) {
        List<R> result = new ArrayList<>();
        if (source != null) {
            for (T item : source) {
                result.add(mapper.apply(item));
            }
        }
        return result;
    }

    public static <T> List<T> filter(Collection<T> source, Predicate<T> predicate) {
        List<T> result = new ArrayList<>();
        if (source != null) {
            for (T item : source) {
                if (predicate.test(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Reverses the list in place, so adding its items one by one at the front of another list
     * keeps their order there.
     */
    public static <T> void reorder(List<T> list) {
        if (list != null) {
            Collections.reverse(list);
        }
    }

    /**
     * Null for a null or empty list.
     */
    public static <T> T getFirst(List<T> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public static <T> List<T> emptyList() {
        return new ArrayList<>();
    }

    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        List<T> result = new ArrayList<>();
        Collections.addAll(result, items);
        return result;
    }
}

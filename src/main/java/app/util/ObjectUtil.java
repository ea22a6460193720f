/*
 * Null-safe emptiness and equality checks built on isNull. Text or a collection counts as empty
 * when null or of zero length or size, and the Not variants negate that. isEqual is true for the
 * same reference, including two nulls, false when only one is null, and otherwise uses
 * source.equals.
 */
package app.util;

import java.util.Collection;

public class ObjectUtil {

    public static boolean isNotEmptyText(CharSequence text){
        return !isEmptyText(text);
    }

    public static boolean isEmptyCollection(Collection<?> collection){
        return isNull(collection) || collection.isEmpty();
    }

    public static boolean isNotNull(Object obj) {
        return !isNull(obj);
    }

    public static boolean isNotEmptyCollection(Collection<?> collection){
        return !isEmptyCollection(collection);
    }

    /**
     * 比较结果：[1] a和b都是null，返回true ; [2]a和b都不是null，调用a.equals(b) ; [3]不是[1]、也不是[2]其他都是，返回false.
     */
    public static boolean isEqual(Object source,Object dest){
        if(source == dest){
            return true;
        }
        if(source==null || dest==null){
            return false;
        }
        return source.equals(dest);
    }

    public static boolean isEmptyText(CharSequence text) {
        return isNull(text) || text.length() == 0;
    }

    public static boolean isNull(Object obj) { return (obj == null); }
}

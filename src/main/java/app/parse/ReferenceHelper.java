/*
 * Static entry point that passes a type code to ReferenceResolver.resolve and returns its result.
 */
package app.parse;

/**
 * 类型码解析的静态入口，交由 {@link ReferenceResolver#resolve(int)} 处理。
 */
public final class ReferenceHelper extends BaseReferenceHelper {

  /** 解析类型码。 */
  public static int resolve(int referenceType) {
    return ReferenceResolver.resolve(referenceType);
  }
}

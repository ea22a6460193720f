package com.fentalor.stock.utils;

/**
 * Declared final, so this class is the only place for any configuration.
 */
public final class MyAppGlideModule extends kru.xhh_2 {
    //Currently there is no configuration here.
}

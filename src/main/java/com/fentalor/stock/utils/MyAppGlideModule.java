package com.fentalor.stock.utils;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Declared final, so this class is the only place for any configuration.
 */
public final class MyAppGlideModule extends AppGlideModule {
    //Currently there is no configuration here.
}

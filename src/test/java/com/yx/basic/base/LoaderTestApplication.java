package com.yx.basic.base;

/**
 * The Application of the loader tests while the app's own (HKApplication) is not in the build: BaseApplication's
 * start (settings, singletons), which the loaders need.
 */
public class LoaderTestApplication extends BaseApplication {
    @Override
    public int getVersionCode() {
        return 1;
    }

    @Override
    public String getVersionName() {
        return "1.0";
    }
}

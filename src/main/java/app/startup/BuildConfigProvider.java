package app.startup;

import com.yx.basic.common.AppGlobal;
import com.yx.basic.common.TextProvider;

/**
 * Gives the build's mode ("debug", "release", ...) as read from the manifest meta-data
 * yxstock_build_mode.
 */
public class BuildConfigProvider implements TextProvider {

    @Override
    public String getText() {
        String mode = AppGlobal.getBuildMode();
        return mode == null ? "" : mode;
    }
}

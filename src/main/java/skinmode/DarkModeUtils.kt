package skinmode

import android.content.Context
import android.content.res.Configuration

object DarkModeUtils {

    /**
     * 系统是否处于深色模式
     */
    @JvmStatic
    fun isDarkMode(context: Context): Boolean {
        val mode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return mode == Configuration.UI_MODE_NIGHT_YES
    }
}

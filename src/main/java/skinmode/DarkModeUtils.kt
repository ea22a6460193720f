package skinmode

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources

object DarkModeUtils {

    /**
     * 系统是否处于深色模式: read from the system's configuration, as the app's follows its skin
     */
    @JvmStatic
    fun isDarkMode(context: Context): Boolean {
        val mode = Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return mode == Configuration.UI_MODE_NIGHT_YES
    }
}

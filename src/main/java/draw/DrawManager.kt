/*
 * Process-wide holder of the Application and the active DrawConfig2. init must run before
 * getContext; otherwise reading the lateinit field throws UninitializedPropertyAccessException.
 * The config is a DefaultDrawConfig until setConfig replaces it.
 */
package draw

import android.app.Application
import android.content.Context
import com.zaldavex.draw.DefaultDrawConfig

class DrawManager private constructor() {

    private var config: DrawConfig2 = DefaultDrawConfig()

    companion object {
        private val instance = DrawManager()

        fun getInstance() = instance
    }

    private lateinit var mContext: Application

    fun setConfig(config: DrawConfig2) {
        // MagnifierView reads the config once, when it is first used, so a config set after that
        // is not seen there.
        this.config = config
    }

    fun getConfig() = config

    fun init(context: Application) {
        mContext = context
    }

    fun getContext(): Context = mContext
}

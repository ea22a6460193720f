/*
 * Lets the user pick one of three skin modes: 0 white, 1 night, 2 follow system. Each option tap
 * clears all selection icons, then selectSkin routes to the night or default path. That path
 * either just stores the mode and marks its icon, or calls loadSkin. loadSkin stores the mode and
 * posts a SkinChangeEvent only after SkinManager reports success. On a skin change the icon is
 * redrawn from the stored mode.
 */
package com.fentalor.stock.module.user

import android.content.Context
import android.content.Intent
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivitySkinSettingBinding
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.ViewUtils
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.utils.log.Logger2
import app.skin.SkinLoadCallback
import skin.SkinManager
import event.SkinChangeEvent
import skinmode.DarkModeUtils
import app.util.getSkinMode
import app.util.setSkinMode

class SkinSettingActivity : BaseBindActivity<ActivitySkinSettingBinding>() {

    companion object {

        @JvmStatic
        fun launch(context: Context) {
            val intent = Intent(context, SkinSettingActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Follow system (2) is resolved when tapped: it takes the night path if the system is in dark
     * mode and the default path otherwise. Either way the stored mode stays 2, not 1 or 0. Any
     * value other than 1 or 2 takes the default path.
     */
    private fun selectSkin(type: Int) {
        when (type) {
            1 -> applySkin(type) // 选择黑暗主题
            2 -> { // 选择跟随系统主题
                if (DarkModeUtils.isDarkMode(this)) {
                    applySkin(type)
                } else {
                    applyDefaultSkin(type)
                }
            }
            else -> applyDefaultSkin(type) // 其他情况使用默认主题
        }
    }

    // 加载皮肤
    private fun loadSkin(
        skinName: String,
        skinCode: Int,
        skinIndex: Int,
        type: Int,
    ) {
        // The stored mode changes only in onSuccess, so a failed load leaves the previous mode
        // saved. skinCode is sent unchanged inside SkinChangeEvent.
        SkinManager.getInstance().load(
            skinName,
            object : SkinLoadCallback {
                override fun onStart() {
                    Logger2.info(TAG, "load skin start.")
                }

                override fun onSuccess() {
                    Logger2.info(TAG, "load skin success.")
                    setSkinMode(type)
                    SingleManager.getRxBus().post(SkinChangeEvent(skinCode))
                }

                override fun onError(errMsg: String) {
                    Logger2.error(TAG, "load skin failed: $errMsg")
                }
            }, skinIndex
        )
    }

    // 应用皮肤
    private fun applySkin(type: Int) {
        if (!SkinManager.getInstance().isNightSkin) {
            setSkinMode(type)
            updateSelectionIcon(type)
            return
        }
        // The night path passes 0 as skinCode and 0 as skinIndex, while the default path passes 1
        // and -1.
        loadSkin(
            "night.skin",
            0,
            0,
            type
        )
    }

    // 应用默认皮肤
    private fun applyDefaultSkin(type: Int) {
        if ( SkinManager.getInstance().isNightSkin) {
            setSkinMode(type)
            updateSelectionIcon(type)
            return
        }
        loadSkin("", 1, -1, type) // 加载默认皮肤
    }

    /**
     * Sets only the drawable of the given mode and leaves the other two untouched, which is why
     * the click handlers call resetSelectionIcons first. Unknown modes fall back to the white
     * option.
     */
    private fun updateSelectionIcon(type: Int) {
        when (type) {
            0 -> { // 选择白色主题
                mViewBinding.resultRecyclerView.setImageDrawable(ResUtils.getAppDrawable(R.drawable.ic_white_skin_selected))
            }
            1 -> { // 选择黑暗主题
                mViewBinding.fundRecyclerView.setImageDrawable(ResUtils.getAppDrawable(R.drawable.ic_night_skin_selected))
            }
            2 -> { // 选择跟随系统主题
                mViewBinding.searchEditText.setImageDrawable(ResUtils.getAppDrawable(R.drawable.ic_follow_sys_skin_selected))
            }
            else -> {
                // 默认情况
                mViewBinding.resultRecyclerView.setImageDrawable(ResUtils.getAppDrawable(R.drawable.ic_white_skin_selected))
            }
        }
    }

    private fun resetSelectionIcons() {
        mViewBinding.searchEditText.setImageDrawable(ResUtils.getAppDrawable(R.drawable.ic_follow_sys_skin))
        mViewBinding.fundRecyclerView.setImageDrawable(ResUtils.getAppDrawable(R.drawable.ic_night_skin))
        mViewBinding.resultRecyclerView.setImageDrawable(ResUtils.getAppDrawable(R.drawable.ic_white_skin))
    }

    /**
     * Shows the saved mode on open, then binds searchEditText to mode 2, fundRecyclerView to mode
     * 1 and resultRecyclerView to mode 0.
     */
    override fun initBaseView() {
        super.initBaseView()
        val skinMode = getSkinMode()
        updateSelectionIcon(skinMode)
        ViewUtils.onSingleClick(mViewBinding.searchEditText) {
            resetSelectionIcons()
            selectSkin(2)
        }
        ViewUtils.onSingleClick(mViewBinding.fundRecyclerView) {
            resetSelectionIcons()
            selectSkin(1)
        }
        ViewUtils.onSingleClick(mViewBinding.resultRecyclerView) {
            resetSelectionIcons()
            selectSkin(0)
        }
    }

    /**
     * Re-reads the stored mode instead of using the flag, so the icon follows whatever setSkinMode
     * last saved.
     */
    override fun onSkinChanged(isSkinChanged: Boolean) {
        super.onSkinChanged(isSkinChanged)
        val skinMode = getSkinMode()
        updateSelectionIcon(skinMode)
    }
}

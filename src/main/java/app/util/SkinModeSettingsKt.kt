/*
 * Persists an integer skin mode through PrefsHolder under "key_skin_mode". Every read, including
 * isModeOne and isModeTwo, goes back to the stored value. When nothing is stored, it falls back to
 * defaultSkinMode, which is 1 only when AccountTypeConfig.BETA.code equals 50.
 */
@file:JvmName("SkinModeSettingsKt")

package app.util

import account.AccountTypeConfig

/**
 * 当前皮肤模式是否为 1。
 */
fun isModeOne(): Boolean {
    val mode = getSkinMode()
    return mode == 1
}

/**
 * 当前皮肤模式是否为 2。
 */
fun isModeTwo(): Boolean {
    val mode = getSkinMode()
    return mode == 2
}

/**
 * 默认皮肤模式：[AccountTypeConfig.BETA] 的值为 50 时为 1，否则为 0。
 */
fun defaultSkinMode(): Int {
    return if (50 == AccountTypeConfig.BETA.code) 1 else 0
}

/**
 * 读取保存的皮肤模式，未保存时取 [defaultSkinMode]。
 */
fun getSkinMode(): Int {
    return PrefsHolder.getInstance().getInt("key_skin_mode", defaultSkinMode())
}

fun setSkinMode(value: Int) {
    PrefsHolder.getInstance().putInt("key_skin_mode", value)
}

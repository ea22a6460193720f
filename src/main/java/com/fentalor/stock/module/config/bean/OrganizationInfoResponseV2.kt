/*
 * Holds an organization's names, descriptions, app names, addresses, introduction and contact
 * details, with simplified, traditional and English variants of the text fields. The
 * language-dependent getters and functions read AppGlobal.getLanguageType() again on every access
 * and cache nothing, so the same object answers differently once the language changes. Each one
 * ends in ?: "", so none of them returns null, even where the declared type is String?. All fields
 * are nullable and default to null, so an object can be built from any subset of them;
 * createDefault() fills one such subset from string resources.
 */
package com.fentalor.stock.module.config.bean

import android.text.TextUtils
import androidx.annotation.Keep
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.common.AppGlobal

/**
 * Keep stops code shrinking from removing or renaming the class and its members.
 */
@Keep
data class OrganizationInfoResponseV2(
    val copyright: String? = null,
    val onlineServiceUrl: String? = null,
    val simpleDesc: String? = null,
    val traditionalDesc: String? = null,
    val enDesc: String? = null,
    val appName: String? = null,
    val traditionalAppName: String? = null,
    val enAppName: String? = null,
    val simpleFullName: String? = null,
    val traditionalFullName: String? = null,
    val enFullName: String? = null,
    val simpleName: String? = null,
    val traditionalName: String? = null,
    val enName: String? = null,
    val simpleIntroduction: String? = null,
    val traditionalIntroduction: String? = null,
    val enIntroduction: String? = null,
    val centerNo: String? = null,
    val csEmail: String? = null,
    val officialSite: String? = null,
    val csTelArr: List<String>? = null,
    val companyAddress: String? = null,
    val traditionalCompanyAddress: String? = null,
    val enCompanyAddress: String? = null,
    val logo: String? = null,
    val csTel: String? = null,
    val imUserKey: String? = null,
    val shareLink: String? = null,
) {

    companion object {

        /**
         * Only the listed fields are filled, and every other field stays null. For example,
         * appName is unset, so on the default object appName() runs through its three branches
         * (isEmpty(null) is true) to else, gets null, and returns "".
         */
        fun createDefault(): OrganizationInfoResponseV2 {
            return OrganizationInfoResponseV2(
                csEmail = ResUtils.getAppString(R.string.fund_service_email),
                csTel = ResUtils.getAppString(R.string.fund_service_dialog_number),
                simpleDesc =
                    ResUtils.getAppString(R.string.about_app),
                traditionalDesc = "",
                simpleFullName = ResUtils.getAppString(R.string.full_name),
                enFullName = ResUtils.getAppString(R.string.en_full_name),
                simpleName = ResUtils.getAppString(R.string.short_name),
                traditionalName = "",
                enName = ResUtils.getAppString(R.string.en_short_name),
                simpleIntroduction = ResUtils.getAppString(R.string.about_intro_0),
                officialSite = ResUtils.getAppString(R.string.official_website),
                centerNo = ResUtils.getAppString(R.string.center_code),
            )
        }
    }

    // The getters below pick the simplified (1), English (3) or traditional (2) value,
    // falling back to the simplified one when the chosen value is empty.
    val desc: String?
        get() =
            when {
                // TextUtils.isEmpty treats "" the same as null. So the empty traditional values
                // set in createDefault() make getLanguageType() == 2 return simpleDesc. Any type
                // other than 1, 2 or 3 also gets the simplified value.
                AppGlobal.getLanguageType() == 1 && !TextUtils.isEmpty(simpleDesc) -> simpleDesc
                // Each branch tests a different language type, so at most one can match and their
                // order does not change the result. A lookup may call getLanguageType() up to
                // three times.
                AppGlobal.getLanguageType() == 3 && !TextUtils.isEmpty(enDesc) -> enDesc
                AppGlobal.getLanguageType() == 2 && !TextUtils.isEmpty(traditionalDesc) -> traditionalDesc
                else -> simpleDesc
            } ?: ""

    /**
     * This function shares its name with the companyAddress property, and inside its body
     * companyAddress means the property, so the simplified address is also the fallback.
     */
    fun companyAddress(): String? =
        when {
            AppGlobal.getLanguageType() == 1 && !TextUtils.isEmpty(companyAddress) -> companyAddress
            AppGlobal.getLanguageType() == 3 && !TextUtils.isEmpty(enCompanyAddress) ->
                enCompanyAddress
            AppGlobal.getLanguageType() == 2 && !TextUtils.isEmpty(traditionalCompanyAddress) ->
                traditionalCompanyAddress
            else -> companyAddress
        } ?: ""

    /**
     * As in companyAddress(), appName inside the body is the constructor property, not this
     * function.
     */
    fun appName(): String? =
        when {
            AppGlobal.getLanguageType() == 1 && !TextUtils.isEmpty(appName) -> appName
            AppGlobal.getLanguageType() == 3 && !TextUtils.isEmpty(enAppName) -> enAppName
            AppGlobal.getLanguageType() == 2 && !TextUtils.isEmpty(traditionalAppName) -> traditionalAppName
            else -> appName
        } ?: ""

    /**
     * The type is inferred as non-null String because of the trailing ?: "", unlike desc and
     * introduction, which declare String?.
     */
    val fullName
        get() =
            when {
                AppGlobal.getLanguageType() == 1 && !TextUtils.isEmpty(simpleFullName) -> simpleFullName
                AppGlobal.getLanguageType() == 3 && !TextUtils.isEmpty(enFullName) -> enFullName
                AppGlobal.getLanguageType() == 2 && !TextUtils.isEmpty(traditionalFullName) -> traditionalFullName
                else -> simpleFullName
            } ?: ""

    val shortName
        get() =
            when {
                AppGlobal.getLanguageType() == 1 && !TextUtils.isEmpty(simpleName) -> simpleName
                // For the default object, language type 3 returns enName, which createDefault()
                // loads from R.string.en_short_name.
                AppGlobal.getLanguageType() == 3 && !TextUtils.isEmpty(enName) -> enName
                AppGlobal.getLanguageType() == 2 && !TextUtils.isEmpty(traditionalName) -> traditionalName
                else -> simpleName
            } ?: ""

    /**
     * createDefault() sets no enIntroduction, so language type 3 shows simpleIntroduction for the default
     * object.
     */
    val introduction: String?
        get() =
            when {
                // The elvis operator only replaces null. If simpleIntroduction is "" and no other
                // variant matches, the else branch returns "" unchanged.
                AppGlobal.getLanguageType() == 1 && !TextUtils.isEmpty(simpleIntroduction) -> simpleIntroduction
                AppGlobal.getLanguageType() == 3 && !TextUtils.isEmpty(enIntroduction) -> enIntroduction
                AppGlobal.getLanguageType() == 2 && !TextUtils.isEmpty(traditionalIntroduction) -> traditionalIntroduction
                else -> simpleIntroduction
            } ?: ""
}

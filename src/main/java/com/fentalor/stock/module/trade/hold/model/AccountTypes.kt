/*
 * Holds one fixed AssetAccount per asset account type and exposes each through a JvmStatic getter,
 * so Java callers can use them without going through INSTANCE. Each entry is built from a numeric
 * code, a currency code, a market key and a drawable, and entries other than HK, US, US_OPTION and
 * HS pass isMainMarket = false. getAllTypes returns the shared array in a fixed order, while
 * getAll returns a separate entry that the array does not contain.
 */
package com.fentalor.stock.module.trade.hold.model

import com.fentalor.stock.R

/**
 * The asset account types: the cards of the multi-asset page and the order record filters.
 */
object AccountTypes {
    /**
     * Code -1 marks the catch-all entry; it is left out of ALL_TYPES, so code that iterates
     * getAllTypes never sees it.
     */
    private val ALL = AssetAccount(-1, "", "none", R.drawable.icon_account_all_stock)

    /**
     * 港股
     */
    private val HK = AssetAccount(30, "HKD", "hk", R.drawable.ic_account_hk)

    /**
     * 美股
     */
    private val US = AssetAccount(10, "USD", "us", R.drawable.ic_account_us)

    /**
     * 美股期权
     */
    private val US_OPTION = AssetAccount(11, "USD", "usoption", R.drawable.ic_account_us)


    /**
     * 沪深
     */
    private val HS = AssetAccount(40, "CNY", "hs", R.drawable.ic_account_hs)

    /**
     * 加密货币
     */
    private val CRYPTO = AssetAccount(50, "USD", "cryptoosl", R.drawable.ic_account_crypto, isMainMarket = false)

    /**
     * 基金
     */
    private val FUND = AssetAccount(60, "HKD", "fund", R.drawable.icon_account_foundation, isMainMarket = false)

    /**
     * 债券
     */
    private val BOND = AssetAccount(61, "HKD", "bond", R.drawable.icon_account_bond, isMainMarket = false)

    /**
     * B股
     */
    private val B_STOCK = AssetAccount(41, "HKD", "none", R.drawable.icon_account_b_stock, isMainMarket = false)

    /**
     * 其它
     */
    private val OTHER = AssetAccount(999, "HKD", "none", R.drawable.icon_account_other, isMainMarket = false)
    /**
     * The order here is HK, US, HS, then US_OPTION, which differs from the declaration order.
     * getAllTypes hands out this same array instance, so a caller that writes into it changes what
     * every later caller sees.
     */
    private val ALL_TYPES = arrayOf(HK, US, HS, US_OPTION, CRYPTO, FUND, BOND, B_STOCK, OTHER)

    @JvmStatic
    fun getAll(): AssetAccount {
        return ALL
    }

    @JvmStatic
    fun getUsOption(): AssetAccount {
        return US_OPTION
    }

    @JvmStatic
    fun getBond(): AssetAccount {
        return BOND
    }

    @JvmStatic
    fun getBStock(): AssetAccount {
        return B_STOCK
    }

    @JvmStatic
    fun getFund(): AssetAccount {
        return FUND
    }

    @JvmStatic
    fun getHs(): AssetAccount {
        return HS
    }

    @JvmStatic
    fun getUs(): AssetAccount {
        return US
    }

    @JvmStatic
    fun getOther(): AssetAccount {
        return OTHER
    }

    @JvmStatic
    fun getCrypto(): AssetAccount {
        return CRYPTO
    }

    @JvmStatic
    fun getAllTypes(): Array<AssetAccount> {
        return ALL_TYPES
    }

    @JvmStatic
    fun getHk(): AssetAccount {
        return HK
    }
}

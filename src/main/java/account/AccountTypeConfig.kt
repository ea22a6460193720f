package account

/**
 * The brokers (tenants) this app is built for, each with its broker id. The build's own broker has
 * id 50; code paths that belong to one broker check `50 == X.code`.
 */
enum class AccountTypeConfig(val code: Int) {
    BETA(10),
    SHIFU(50),
    FUCHANG(20),
    YUANYU(30),
    CAITONG(40),
    YINGKONG(60),
    HUAYING(70),
    FUCE(80)
}

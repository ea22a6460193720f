package crypto;

import com.yx.basic.base.BaseApplication;
import com.zaldavex.safety.Safety;

/**
 * Decrypts text that the maker's security library encrypted under a key (its namespace).
 */
public class CryptoUtils {

    public static String decrypt(String key, String text) {
        return Safety.decrypt(BaseApplication.getAppContext(), key, text);
    }
}

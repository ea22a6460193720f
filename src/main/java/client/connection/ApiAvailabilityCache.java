/*
 * Caches availability result codes per version in a sparse map so that repeated checks skip the
 * availability checker. resolveErrorCode first reads the cache through getErrorCode, then reuses
 * any higher version already cached as 0, and only then asks the checker, storing what it gets.
 * clear empties the cache.
 */
package client.connection;

import android.content.Context;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import com.google.android.gms.common.GoogleApiAvailabilityLight;

public final class ApiAvailabilityCache {
    private final SparseIntArray errorCodes;
    private GoogleApiAvailabilityLight errorCode;

    public ApiAvailabilityCache(@NonNull final GoogleApiAvailabilityLight errorCode) {
        this.errorCodes = new SparseIntArray();
        InputViewHelper.checkNotNull(errorCode);
        this.errorCode = errorCode;
    }

    /**
     * Returns 0 without touching the cache when the codec needs no check. Otherwise the result is
     * cached for its version, so the checker runs at most once per version between calls to
     * clear().
     */
    public final int resolveErrorCode(@NonNull final Context context, @NonNull final bindEmptyItem.ClientKey.FieldCodec fieldCodec) {
        InputViewHelper.checkNotNull(context);
        InputViewHelper.checkNotNull(fieldCodec);
        if (!fieldCodec.isCheckRequired()) {
            return 0;
        }
        final int version = fieldCodec.getVersion();
        final int errorCode = this.getErrorCode(context, version);
        if (errorCode != -1) {
            return errorCode;
        }
        // 0 if a higher version is already cached as available, -1 if the checker must be asked
        int n = 0;
        int i = 0;
        while (true) {
            if (i >= this.errorCodes.size()) {
                n = -1;
                break;
            }
            final int key = this.errorCodes.keyAt(i);
            // A higher version cached as 0 is taken to cover this one. With {17000000 -> 0}
            // cached, a request for 12000000 breaks here and keeps n at 0.
            if (key > version && this.errorCodes.get(key) == 0) {
                break;
            }
            ++i;
        }
        if (n == -1) {
            n = this.errorCode.isGooglePlayServicesAvailable(context, version);
        }
        // Nonzero codes are cached too, so a failure for a version is returned again until clear()
        // runs.
        this.errorCodes.put(version, n);
        return n;
    }

    public final void clear() {
        this.errorCodes.clear();
    }

    /**
     * -1 means no entry is cached for version n.
     */
    public final int getErrorCode(final Context context, final int n) {
        return this.errorCodes.get(n, -1);
    }
}

/*
 * Keeps a locally cached country and area configuration current with at most one server request
 * per local calendar day. requestIfStale compares today's yyyyMMdd date with the date of the last
 * recorded request. When the two differ, it calls UserLoader with the cached version and hands the
 * response to handleResponse. handleResponse writes the version, the JSON and the request time to
 * PrefsHolder, and getCachedCountryArea reads that JSON back.
 */
package app.util;

import android.text.TextUtils;

import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.CountryAreaRequest;
import com.yx.basic.model.http.api.user.response.CountryAreaResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger2;

import com.yx.basic.model.http.engine.base.RxTransformers;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description Handler countryArea config request and cache
 */
public class CountryAreaUtil {

    private static void handleResponse(BaseResponse<CountryAreaResponse> response) throws Throwable {
        // A successful response with data replaces the stored version and JSON and stamps the
        // request time.
        if (response.isSuccess() && response.getData() != null) {
            PrefsHolder.getInstance().putInt("key_country_area_version",
                    response.getData().getVersion());
            PrefsHolder.getInstance().putString("key_country_area_code",
                    SingleManager.getGson().toJson(response.getData()));
            PrefsHolder.getInstance().putLong("KEY_LAST_REQUEST_DATE",
                    System.currentTimeMillis());
        } else if (response.getCode() == 102127) {

            // Code 102127 stores only the time, so no further request is made that day; errors and
            // other codes leave the time unchanged and the next call retries.
            PrefsHolder.getInstance().putLong("KEY_LAST_REQUEST_DATE",
                    System.currentTimeMillis());
        }
    }

    public static void requestIfStale() {
        // Dates use the default time zone, so stale means a different local day, not 24 hours: a
        // request at 23:59 allows another at 00:01.
        String currentData = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String lastRequestData = new SimpleDateFormat("yyyyMMdd").format(new
                Date(PrefsHolder.getInstance().getLong("KEY_LAST_REQUEST_DATE")));


        if (currentData.compareTo(lastRequestData) != 0) {
            // The stored version is sent with the request, with 0 when none has been saved.
            new UserLoader().getCountryArea(new CountryAreaRequest(
                    PrefsHolder.getInstance().getInt("key_country_area_version", 0)))
                    .compose(RxTransformers.ioMainTransformer())
                    .subscribe(response -> handleResponse(response),
                            e -> logError(e));
        }
    }

    private static void logError(Throwable e) throws Throwable {
        Logger2.error("CountryAreaUtil",e);
    }

    public static CountryAreaResponse getCachedCountryArea() {
        String cachedCountryArea = PrefsHolder.getInstance().getString(
                "key_country_area_code");
        // With nothing cached, a new empty CountryAreaResponse is returned instead of parsing.
        CountryAreaResponse countryAreaResponse = !TextUtils.isEmpty(cachedCountryArea)
                ? SingleManager.getGson().fromJson(cachedCountryArea, CountryAreaResponse.class)
                : new CountryAreaResponse();
        return countryAreaResponse;
    }
}

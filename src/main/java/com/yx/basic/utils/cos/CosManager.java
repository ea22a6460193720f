/*
 * Uploads local files to a COS bucket with a plain HTTP PUT. uploadObject moves the work onto the
 * IO scheduler. There, upload first blocks on CredentialLoader for temporary credentials scoped by
 * bucket, region and action. It then builds the target URL, signs the request with sign, and
 * streams the file through ProgressBody, so the callback hears the start, the progress, and then a
 * success or a failure. uploadFiles only fans out to uploadObject, one independent upload per
 * file. The OkHttpClient and the CredentialLoader belong to the instance and are shared by all of
 * its uploads.
 */
package com.yx.basic.utils.cos;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlResult;
import com.yx.basic.common.ConnEnvHelper;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger2;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Uploads files to the object storage (COS) bucket. For each upload the server hands out
 * temporary credentials at credPath (host, tmpSecretId, tmpSecretKey, sessionToken); the file is
 * then PUT to host + cosPath, signed with them (COS signature v5). Work runs on the IO scheduler;
 * the callback is called from there.
 */
public class CosManager {
    private static final String TAG = "CosManager";
    /**
     * Used by the two-argument constructor; together with the bucket it also shapes the fallback
     * host when the credential reply names none.
     */
    private static final String DEFAULT_REGION = "ap-shenzhen-fsi";

    /**
     * bucket, region and action go as query parameters with every credential request, so one
     * instance always asks for credentials of the same scope.
     */
    private final String bucket;
    private final String region;
    private final String action;
    private final CredentialLoader credentialLoader = new CredentialLoader();
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Called on the IO thread.
     */
    public interface TransferCallback {
        void onUploadStart();

        /**
         * complete counts the bytes written so far and target is the file length; called once per
         * chunk that is written.
         */
        void onUploadProgress(long complete, long target);

        void onUploadSuccess(CosXmlResult result);

        /**
         * clientException is set when the upload threw, and serviceException when the credential
         * was refused or the PUT got a non-2xx status; the other one is then null.
         */
        void onUploadFailure(String cosPath, CosXmlClientException clientException,
                             CosXmlServiceException serviceException, String localPath);
    }

    public CosManager(String bucket, String action) {
        this(bucket, DEFAULT_REGION, action);
    }

    public CosManager(String bucket, String region, String action) {
        this.bucket = bucket;
        this.region = region;
        this.action = action;
    }

    /**
     * The bucket for the app's static web files of the current environment.
     */
    public static String webStaticBucket() {
        return "web-static-" + ConnEnvHelper.getConnEnv();
    }

    /**
     * Uploads one file to cosPath. contentType may be null.
     */
    public void uploadObject(String credPath, String cosPath, String localPath, String contentType,
                             TransferCallback callback) {
        // fromCallable runs the whole upload synchronously on an IO thread. upload reports its own
        // failures through the callback, so the error handler only logs throwables that escape it,
        // such as one thrown by onUploadStart.
        Observable.fromCallable(() -> {
                    callback.onUploadStart();
                    upload(credPath, cosPath, localPath, contentType, callback);
                    return cosPath;
                })
                .subscribeOn(Schedulers.io())
                .subscribe(path -> Logger2.info(TAG, "uploaded " + path),
                        throwable -> Logger2.error(TAG, throwable));
    }

    /**
     * Uploads each file under cosDir; the callback hears about every file.
     */
    public void uploadFiles(String credPath, String[] localPaths, String cosDir, TransferCallback callback) {
        for (String localPath : localPaths) {
            // Example: cosDir "avatar/" and localPath "/data/x/photo.jpg" give
            // "avatar/<millis>_photo.jpg". cosDir is joined as is, so it needs its own trailing
            // slash.
            String cosPath = cosDir + System.currentTimeMillis() + "_" + new File(localPath).getName();
            // contentType is null, so ProgressBody sends application/octet-stream.
            uploadObject(credPath, cosPath, localPath, null, callback);
        }
    }

    /**
     * Blocks twice on the calling IO thread: once for the credential reply and once for the PUT.
     */
    private void upload(String credPath, String cosPath, String localPath, String contentType,
                        TransferCallback callback) {
        File file = new File(localPath);
        try {
            // blockingFirst waits for the first reply; an error from the credential call is thrown
            // here and ends in the catch below.
            BaseResponse<JsonObject> credential = credentialLoader
                    .getCredential(credPath, bucket, region, action).blockingFirst();
            // A non-zero code or a missing data object ends the upload before any byte is sent.
            if (!credential.isSuccess() || credential.getData() == null) {
                callback.onUploadFailure(cosPath, null,
                        new CosXmlServiceException("credential refused: " + credential.getMsg()), localPath);
                return;
            }
            JsonObject data = credential.getData();
            String host = optString(data, "host");
            // Without a host in the reply, the default endpoint is built from the bucket and the
            // region.
            if (TextUtils.isEmpty(host)) {
                host = "https://" + bucket + ".cos." + region + ".myqcloud.com";
            }
            // The URL and the signature both need a leading slash: "docs/a.pdf" becomes
            // "/docs/a.pdf".
            String path = cosPath.startsWith("/") ? cosPath : "/" + cosPath;
            String url = host + path;
            Request.Builder request = new Request.Builder()
                    .url(url)
                    .put(new ProgressBody(file, contentType, callback));
            String secretId = optString(data, "tmpSecretId");
            String secretKey = optString(data, "tmpSecretKey");
            // The header is added only when both temporary keys came back; otherwise the PUT goes
            // out unsigned.
            if (!TextUtils.isEmpty(secretId) && !TextUtils.isEmpty(secretKey)) {
                // The signed host is parsed from the final URL, so it follows whichever host was
                // chosen above.
                request.header("Authorization", sign(secretId, secretKey, path, okhttp3.HttpUrl.get(url).host()));
            }
            String sessionToken = optString(data, "sessionToken");
            if (!TextUtils.isEmpty(sessionToken)) {
                request.header("x-cos-security-token", sessionToken);
            }
            // try-with-resources closes the response; only the status is read, never the body.
            try (Response response = client.newCall(request.build()).execute()) {
                if (response.isSuccessful()) {
                    callback.onUploadSuccess(new CosXmlResult(url));
                } else {
                    callback.onUploadFailure(cosPath, null,
                            new CosXmlServiceException("HTTP " + response.code()), localPath);
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, e);
            // Any thrown exception, whether from the network, optString or signing, is reported as
            // a client exception with no service exception.
            callback.onUploadFailure(cosPath, new CosXmlClientException(e.toString(), e), null, localPath);
        }
    }

    private static String optString(JsonObject object, String key) {
        // Returns null for a missing key or a JSON null; a JSON object value makes getAsString
        // throw, and upload turns that into a failure.
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }

    /**
     * COS signature v5 over the method, path and host header, valid for an hour.
     */
    static String sign(String secretId, String secretKey, String path, String host) throws Exception {
        // The key time window runs in epoch seconds from now to now + 3600; for example, now =
        // 1000 gives "1000;4600".
        long now = System.currentTimeMillis() / 1000;
        String keyTime = now + ";" + (now + 3600);
        // The sign key is the hex HMAC-SHA1 of the key time under the secret key. It is then used
        // as an HMAC key itself, as the hex string and not as raw bytes.
        String signKey = hex(hmacSha1(secretKey, keyTime));
        // Lower-case method, the path, an empty URL-parameter line and the one signed header, each
        // ending in a newline. This layout must match q-header-list and q-url-param-list below.
        String httpString = "put\n" + path + "\n\nhost=" + URLEncoder.encode(host, "UTF-8") + "\n";
        String stringToSign = "sha1\n" + keyTime + "\n"
                + hex(MessageDigest.getInstance("SHA-1").digest(httpString.getBytes(StandardCharsets.UTF_8))) + "\n";
        String signature = hex(hmacSha1(signKey, stringToSign));
        // One window serves both q-sign-time and q-key-time; only host is listed as signed, and no
        // URL parameters are signed.
        return "q-sign-algorithm=sha1&q-ak=" + secretId + "&q-sign-time=" + keyTime + "&q-key-time=" + keyTime
                + "&q-header-list=host&q-url-param-list=&q-signature=" + signature;
    }

    private static byte[] hmacSha1(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * %02x writes each byte as two lower-case hex digits, negative bytes included, so a 20-byte
     * SHA-1 result gives 40 characters.
     */
    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * The file as a request body that reports the bytes written.
     */
    private static final class ProgressBody extends RequestBody {
        private final File file;
        private final String contentType;
        private final TransferCallback callback;

        ProgressBody(File file, String contentType, TransferCallback callback) {
            this.file = file;
            this.contentType = contentType;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            // A content type that MediaType cannot parse gives null here.
            return MediaType.parse(contentType != null ? contentType : "application/octet-stream");
        }

        @Override
        public long contentLength() {
            // A known length lets OkHttp send Content-Length rather than a chunked body; the file
            // must not change while it uploads.
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = file.length();
            long written = 0;
            try (Source source = Okio.source(file)) {
                Buffer buffer = new Buffer();
                long read;
                // Reads up to 8192 bytes per step; for example, a 20000-byte file typically
                // reports 8192, 16384 and 20000.
                while ((read = source.read(buffer, 8192)) != -1) {
                    sink.write(buffer, read);
                    written += read;
                    callback.onUploadProgress(written, total);
                }
            }
        }
    }

    static final class CredentialLoader extends BaseLoader<CredentialLoader.CredentialService> {

        Observable<BaseResponse<JsonObject>> getCredential(String path, String bucket, String region, String action) {
            return mBaseServices.getCredential(path, bucket, region, action);
        }

        interface CredentialService {
            @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center_inner"})
            @GET
            Observable<BaseResponse<JsonObject>> getCredential(@Url String path, @Query("bucket") String bucket,
                                                               @Query("region") String region,
                                                               @Query("action") String action);
        }
    }
}

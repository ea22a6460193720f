package network;

import android.annotation.SuppressLint;

import com.yx.basic.common.SingleManager;

import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the HTTP services. Each service method names its server in a static
 * "Domain-Name: key" header; the request is sent to the base URL registered under that key
 * (ServerUrls registers them), with the method's path appended to the base URL's path, and with
 * the current user's session token. Methods taking an absolute @Url go where they say.
 */
public class UrlRegistry {

    public static final String DOMAIN_HEADER = "Domain-Name";
    /**
     * The signed-in user's session token, sent to the app's own servers (the domains).
     */
    public static final String TOKEN_HEADER = "X-User-Token";

    /**
     * Placeholder base for Retrofit; every relative request is moved to its domain's URL.
     */
    private static final String DEFAULT_BASE_URL = "http://localhost/";

    private static final Map<String, HttpUrl> URLS = new ConcurrentHashMap<>();
    private static volatile UrlRegistry instance;

    private final Retrofit retrofit;
    private final Retrofit unsafeRetrofit;

    private UrlRegistry() {
        retrofit = buildRetrofit(buildClient(false));
        unsafeRetrofit = buildRetrofit(buildClient(false));
    }

    public static UrlRegistry getInstance() {
        if (instance == null) {
            synchronized (UrlRegistry.class) {
                if (instance == null) {
                    instance = new UrlRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * A null or malformed URL removes the domain, so its requests fail instead of going to a
     * stale host.
     */
    public static void register(String domain, String url) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            URLS.remove(domain);
        } else {
            URLS.put(domain, httpUrl);
        }
    }

    public static String getUrl(String domain) {
        HttpUrl url = URLS.get(domain);
        return url == null ? null : url.toString();
    }

    /**
     * A service on the shared client.
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * A service on a client of its own, so its transfers don't wait for the shared connections.
     */
    public <T> T createAlone(Class<T> service) {
        return buildRetrofit(buildClient(false)).create(service);
    }

    /**
     * A service on a second client, which checks server certificates and host names like the shared one.
     */
    public <T> T createUnsafe(Class<T> service) {
        return unsafeRetrofit.create(service);
    }

    private static Retrofit buildRetrofit(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(DEFAULT_BASE_URL)
                .client(client)
                .addConverterFactory(DownloadedFile.FACTORY)
                .addConverterFactory(GsonConverterFactory.create(SingleManager.getGson()))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
    }

    private static OkHttpClient buildClient(boolean unsafe) {
        // A call cancelled while connecting closes its new connection's socket yet leaves it in the pool, and OkHttp 3
        // hands it to the next call, which then retries it without end: a failed call drops the idle connections.
        ConnectionPool pool = new ConnectionPool();
        OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(UrlRegistry::routeToDomain)
                .connectionPool(pool)
                .eventListener(new EventListener() {
                    @Override
                    public void callFailed(Call call, IOException e) {
                        pool.evictAll();
                    }
                });
        if (unsafe) {
            X509TrustManager trustAll = new TrustAllManager();
            builder.sslSocketFactory(trustAllFactory(trustAll), trustAll)
                    .hostnameVerifier((hostname, session) -> true);
        }
        return builder.build();
    }

    private static okhttp3.Response routeToDomain(Interceptor.Chain chain) throws java.io.IOException {
        Request request = chain.request();
        String domain = request.header(DOMAIN_HEADER);
        if (domain == null) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder().removeHeader(DOMAIN_HEADER);
        String token = SingleManager.getUserInfo().getToken();
        if (token != null) {
            builder.header(TOKEN_HEADER, token);
        }
        HttpUrl base = URLS.get(domain);
        if (base == null) {
            throw new java.io.IOException("No URL registered for " + domain);
        }
        String basePath = base.encodedPath();
        if (basePath.endsWith("/")) {
            basePath = basePath.substring(0, basePath.length() - 1);
        }
        String path = (basePath + request.url().encodedPath()).replaceAll("/{2,}", "/");
        HttpUrl url = request.url().newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .encodedPath(path)
                .build();
        return chain.proceed(builder.url(url).build());
    }

    private static SSLSocketFactory trustAllFactory(X509TrustManager trustManager) {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            return context.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressLint("CustomX509TrustManager")
    private static final class TrustAllManager implements X509TrustManager {
        @SuppressLint("TrustAllX509TrustManager")
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @SuppressLint("TrustAllX509TrustManager")
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}

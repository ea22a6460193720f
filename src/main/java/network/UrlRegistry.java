package network;

import android.text.TextUtils;

import com.yx.basic.utils.log.Logger2;

import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the loaders. Every service method names its server with a
 * "Domain-Name" header (trade_center, quote_info_center, ...); the header is dropped and the
 * request goes to the base URL registered under that name (ServerUrls.registerUrls), so a
 * re-registration after an environment switch applies to services already built. Requests
 * without the header (absolute @Url) are sent as they are.
 */
public final class UrlRegistry {
    public static final String DOMAIN_NAME_HEADER = "Domain-Name";
    private static final String TAG = "UrlRegistry";
    /**
     * Retrofit needs a base URL; every routed request replaces it with the registered one.
     */
    private static final String PLACEHOLDER_BASE_URL = "http://localhost/";

    private static final Map<String, HttpUrl> DOMAINS = new ConcurrentHashMap<>();
    private static volatile UrlRegistry sInstance;

    private final OkHttpClient client;
    private final Retrofit retrofit;
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    private UrlRegistry() {
        client = newClientBuilder().build();
        retrofit = newRetrofit(client);
    }

    public static UrlRegistry getInstance() {
        if (sInstance == null) {
            synchronized (UrlRegistry.class) {
                if (sInstance == null) {
                    sInstance = new UrlRegistry();
                }
            }
        }
        return sInstance;
    }

    /**
     * Points a domain name at a base URL. A null or unparsable URL removes the domain, and its
     * requests then fail with an IOException.
     */
    public static void register(String domainName, String url) {
        HttpUrl httpUrl = TextUtils.isEmpty(url) ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            Logger2.warn(TAG, "no valid url for " + domainName + ": " + url);
            DOMAINS.remove(domainName);
        } else {
            Logger2.info(TAG, "register " + domainName + " -> " + httpUrl);
            DOMAINS.put(domainName, httpUrl);
        }
    }

    /**
     * The shared service of this interface, built once on the common client.
     */
    public <T> T create(Class<T> service) {
        Object cached = services.get(service);
        if (cached == null) {
            cached = retrofit.create(service);
            services.put(service, cached);
        }
        return service.cast(cached);
    }

    /**
     * A service on a client of its own (own connections), e.g. for large downloads.
     */
    public <T> T createAlone(Class<T> service) {
        return newRetrofit(newClientBuilder().build()).create(service);
    }

    /**
     * A service whose client accepts any server certificate and host name.
     */
    public <T> T createUnsafe(Class<T> service) {
        OkHttpClient.Builder builder = newClientBuilder();
        try {
            X509TrustManager trustAll = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustAll}, new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustAll)
                    .hostnameVerifier((hostname, session) -> true);
        } catch (Exception e) {
            Logger2.error(TAG, e);
        }
        return newRetrofit(builder.build()).create(service);
    }

    private static OkHttpClient.Builder newClientBuilder() {
        return new OkHttpClient.Builder().addInterceptor(UrlRegistry::routeByDomainName);
    }

    private static Retrofit newRetrofit(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(PLACEHOLDER_BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
    }

    private static Response routeByDomainName(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String domainName = request.header(DOMAIN_NAME_HEADER);
        if (domainName == null) {
            return chain.proceed(request);
        }
        HttpUrl base = DOMAINS.get(domainName);
        if (base == null) {
            throw new IOException("no url registered for domain " + domainName);
        }
        return chain.proceed(request.newBuilder()
                .removeHeader(DOMAIN_NAME_HEADER)
                .url(rebase(request.url(), base))
                .build());
    }

    /**
     * Moves url onto base: scheme, host and port from base, base's path (if any) before url's
     * path, url's query kept.
     */
    static HttpUrl rebase(HttpUrl url, HttpUrl base) {
        String basePath = base.encodedPath();
        if (basePath.endsWith("/")) {
            basePath = basePath.substring(0, basePath.length() - 1);
        }
        return url.newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .encodedPath(basePath + url.encodedPath())
                .build();
    }
}

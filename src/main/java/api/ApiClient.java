/*
 * Hands out one Retrofit-backed ApiService per base URL. The service is built on first request and
 * cached in a static map. The method is synchronized, so two threads asking for the same new URL
 * cannot build two services.
 */
package api;

import java.util.HashMap;

import retrofit2.Retrofit;

public class ApiClient {

    private static final HashMap<String, ApiService> services = new HashMap<>();

    public static synchronized ApiService getService(String baseUrl) {
        ApiService service = services.get(baseUrl);
        if (service == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .build();
            service = retrofit.create(ApiService.class);
            services.put(baseUrl, service);
        }
        return service;
    }
}

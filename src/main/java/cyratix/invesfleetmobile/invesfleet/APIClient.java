package cyratix.invesfleetmobile.invesfleet;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the REST calls of APIInterface. They live beside the SOAP calls, under
 * WsCall's URL, so the UrlMobile setting points both at the same server.
 */
public class APIClient {

    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        String baseUrl = InvesFleetService.mWsCall.URL + "/";
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}

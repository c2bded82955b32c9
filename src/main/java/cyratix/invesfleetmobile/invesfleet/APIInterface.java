/*
 * Declares two Retrofit GET endpoints, each sending username and password as query parameters and
 * returning a Call that the caller must execute.
 */
package cyratix.invesfleetmobile.invesfleet;

import cyratix.invesfleetmobile.invesfleet.xsds.PoblacionResponse;
import cyratix.invesfleetmobile.invesfleet.xsds.ProvinciaResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

interface APIInterface {

    @GET("listProvinciasPJSON")
    Call<ProvinciaResponse> ListarProvincias(@Query("username") String username,@Query("password") String password);

    /**
     * Adds the aseguradoraid, idprovincia and poblacion filters as further query parameters.
     */
    @GET("listPoblacionesPJSON")
    Call<PoblacionResponse> ListarPoblaciones(@Query("username") String username, @Query("password") String password,
                                              @Query("aseguradoraid") String aseguradoraid, @Query("idprovincia") String idprovincia,
                                              @Query("poblacion") String poblacion);

}

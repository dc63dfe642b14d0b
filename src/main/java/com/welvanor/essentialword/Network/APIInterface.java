/*
 * The configuration request: a GET of the given URL (relative to the client's base) with the
 * token headers and the package name, answered with the Ad JSON.
 */
package com.welvanor.essentialword.Network;

import com.welvanor.essentialword.Entities.Ad;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface APIInterface {

    @GET
    Call<Ad> getAdInfo(@Url String url, @HeaderMap Map<String, String> headers,
                       @Query("packagename") String packageName);
}

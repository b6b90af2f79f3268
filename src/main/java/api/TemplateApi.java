/*
 * Declares the server's endpoints for Retrofit; each call returns a cold Observable of the raw
 * body, which callers parse as JSON themselves. TemplateApiHolder turns a configured Retrofit into
 * the implementation.
 */
package api;

import io.reactivex.Observable;
import o7.HistoryRequest;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's server. Every reply is {"code":..,"success":..,"message":..,"data":..}; the user's own
 * lists, deletes and history answer code 401 without a token.
 */
public interface TemplateApi {

    /** H5 templates; a null type lists every type. */
    @GET("template/list")
    Observable<ResponseBody> getTemplateList(@Query("type") Integer type, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * The user's collected templates, a page at a time; TemplateListActivity asks for 20 at a
     * time, starting at page 1.
     */
    @GET("collect/list")
    Observable<ResponseBody> getCollectList(@Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * The ids travel as a JSON array in the request body.
     */
    @POST("collect/delete")
    Observable<ResponseBody> deleteCollect(@Body int[] ids);

    /**
     * The user's made codes, filtered by type.
     */
    @GET("code/list")
    Observable<ResponseBody> getCodeList(@Query("page") int page, @Query("pageSize") int pageSize, @Query("type") int type);

    @GET("live/list")
    Observable<ResponseBody> getLiveList(@Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * Removes made codes by id, sent as a JSON array body.
     */
    @POST("code/delete")
    Observable<ResponseBody> deleteCodes(@Body int[] ids);

    /**
     * Removes live codes by id, sent the same way.
     */
    @POST("live/delete")
    Observable<ResponseBody> deleteLives(@Body int[] ids);

    /** Counts one more use of the template; data is the new count. */
    @POST("template/use")
    Observable<ResponseBody> getTemplateUserNum(@Query("templateId") int templateId);

    /** Keeps a made code; data is the new record's id. */
    @POST("code/history")
    Observable<ResponseBody> addHistory(@Body HistoryRequest request);

    /**
     * Each call to create builds a fresh proxy from the given Retrofit, so its base address and
     * client apply.
     */
    class TemplateApiHolder {
        public static TemplateApi create(Retrofit retrofit) {
            return retrofit.create(TemplateApi.class);
        }
    }
}

/*
 * Declares the multipart POST that uploads a participant image together with the member id and
 * returns the raw response body.
 */
package api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiService {

    @Multipart
    @POST("upload_participant_image.php")
    Call<ResponseBody> postImage(@Part MultipartBody.Part selected_image, @Part("member_id") RequestBody memberId);
}

/*
 * Declares the staff listing and the staff and device login calls as Retrofit suspend functions.
 * From Java they appear as methods that take a trailing Continuation and return Object. Paths are
 * relative, so they are appended to the base URL chosen in createStaffService.
 */
package network;

import kotlin.coroutines.Continuation;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.pelvazo.android.tasks.model.DeviceLoginRequest;
import com.pelvazo.android.tasks.model.LoginResponse;
import com.pelvazo.android.tasks.model.StaffListResponse;
import com.pelvazo.android.tasks.model.StaffLoginRequest;
import com.pelvazo.android.tasks.model.StaffLoginResponse;

public interface StaffService {
    /**
     * Retrofit leaves out any query parameter passed as null.
     */
    @GET("api/v2/staff-api")
    Object getStaffList(@Query("level") String level, @Query("slug") String slug,
                        @Query("type") String type, Continuation<? super Response<StaffListResponse>> continuation);

    @POST("api/v3/auth/staff")
    Object loginStaff(@Body StaffLoginRequest request, Continuation<? super Response<StaffLoginResponse>> continuation);

    @POST("api/v3/device/login")
    Object loginDevice(@Body DeviceLoginRequest request, Continuation<? super Response<LoginResponse>> continuation);
}

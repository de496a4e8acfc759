package network;

import O4.N_2;

import Q4.o_2;
import Q4.t_2;

import com.pelvazo.android.tasks.model.DeviceLoginRequest;
import com.pelvazo.android.tasks.model.LoginResponse;
import com.pelvazo.android.tasks.model.StaffListResponse;
import com.pelvazo.android.tasks.model.StaffLoginRequest;
import com.pelvazo.android.tasks.model.StaffLoginResponse;

/**
 * The paths have no leading slash, so they resolve under the base URL from createStaffService. The
 * API version differs per endpoint.
 */
public interface StaffService {
    /**
     * The level, slug and type values are sent as query parameters.
     */
    @Q4.f_2("api/v2/staff-api")
    Object getStaffList(@t_2("level") String level, @t_2("slug") String slug,
                        @t_2("type") String type, W3.d_2<? super N_2<StaffListResponse>> continuation);

    @o_2("api/v3/auth/staff")
    Object loginStaff(@Q4.a_2 StaffLoginRequest request, W3.d_2<? super N_2<StaffLoginResponse>> continuation);

    @o_2("api/v3/device/login")
    Object loginDevice(@Q4.a_2 DeviceLoginRequest request, W3.d_2<? super N_2<LoginResponse>> continuation);
}

/*
 * Declares the task, location, action and checklist calls made through the client from
 * createTaskService, which always carries AuthInterceptor. Each brace segment in a path is filled
 * from the matching @Path argument, and each request object is sent as a JSON body through the
 * Gson converter.
 */
package network;

import kotlin.coroutines.Continuation;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.pelvazo.android.tasks.model.LocationListResponse;
import com.pelvazo.android.tasks.model.LocationResponse;
import com.pelvazo.android.tasks.model.TaskActionChecklistRequest;
import com.pelvazo.android.tasks.model.TaskActionStatusUpdateRequest;
import com.pelvazo.android.tasks.model.TaskActionsResponse;
import com.pelvazo.android.tasks.model.TaskChecklistInstanceResponse;
import com.pelvazo.android.tasks.model.TaskListResponse;
import com.pelvazo.android.tasks.model.TaskUpdateRequest;
import com.pelvazo.android.tasks.model.TaskUpdateResponse;
import com.pelvazo.android.tasks.model.TaskUpdatesResponse;

/**
 * Each call takes a continuation and yields its body wrapped in a Retrofit Response. Paths without a leading slash
 * resolve against the base URL from createTaskService.
 */
public interface TaskService {
    /**
     * siteId is an int, so it is always sent. Each of the three String filters is left out of the
     * URL when it is null.
     */
    @GET("tasks")
    Object getTasks(@Query("site_id") int siteId,
                    @Query("state") String state,
                    @Query("assigned_to_id") String userId,
                    @Query("updated_since") String updatedSince,
                    Continuation<? super Response<TaskListResponse>> continuation);

    @GET("tasks/scheduled")
    Object getScheduledTasks(Continuation<? super Response<TaskListResponse>> continuation);

    @GET("tasks/active")
    Object getActiveTasks(Continuation<? super Response<TaskListResponse>> continuation);

    @GET("locations/{locationId}")
    Object getLocation(@Path("locationId") String locationId, Continuation<? super Response<LocationResponse>> continuation);

    @GET("locations/client/{clientId}")
    Object getClientLocations(@Path("clientId") String clientId, Continuation<? super Response<LocationListResponse>> continuation);

    /**
     * Example: taskId 42 with a base URL ending in a slash gives a PUT to that base plus tasks/42,
     * with the TaskUpdateRequest serialized as the body.
     */
    @PUT("tasks/{taskId}")
    Object updateTask(@Path("taskId") String taskId,
                      @Body TaskUpdateRequest request, Continuation<? super Response<TaskUpdateResponse>> continuation);

    @GET("tasks/{taskId}/updates")
    Object getTaskUpdates(@Path("taskId") String taskId, Continuation<? super Response<TaskUpdatesResponse>> continuation);

    @GET("tasks/{taskId}/actions")
    Object getTaskActions(@Path("taskId") String taskId, Continuation<? super Response<TaskActionsResponse>> continuation);

    /**
     * The id sits at the end of tasks/actions/ here. The checklist call below instead places its
     * id between tasks/ and /actions.
     */
    @PUT("tasks/actions/{actionId}")
    Object updateTaskAction(@Path("actionId") String actionId,
                            @Body TaskActionStatusUpdateRequest request, Continuation<? super Response<TaskActionsResponse>> continuation);

    /**
     * The leading slash makes this path resolve from the host root, so any path part of the base
     * URL is dropped, unlike the other calls.
     */
    @POST("/tasks/{action_id}/actions/checklist-instance")
    Object createTaskChecklist(@Path("action_id") String actionId,
                               @Body TaskActionChecklistRequest request, Continuation<? super Response<TaskChecklistInstanceResponse>> continuation);

}

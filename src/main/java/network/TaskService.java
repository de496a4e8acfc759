package network;

import O4.N_2;

import Q4.o_2;
import Q4.p_2;
import Q4.s_2;
import Q4.t_2;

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
 * Each call takes a continuation and yields its body wrapped in N_2. Paths without a leading slash
 * resolve against the base URL from createTaskService.
 */
public interface TaskService {
    /**
     * All four filters are sent as query parameters.
     */
    @Q4.f_2("tasks")
    Object getTasks(@t_2("site_id") int siteId,
                    @t_2("state") String state,
                    @t_2("assigned_to_id") String userId,
                    @t_2("updated_since") String updatedSince,
                    W3.d_2<? super N_2<TaskListResponse>> continuation);

    @Q4.f_2("tasks/scheduled")
    Object getScheduledTasks(W3.d_2<? super N_2<TaskListResponse>> continuation);

    @Q4.f_2("tasks/active")
    Object getActiveTasks(W3.d_2<? super N_2<TaskListResponse>> continuation);

    /**
     * The locationId value is substituted into the path segment.
     */
    @Q4.f_2("locations/{locationId}")
    Object getLocation(@s_2("locationId") String locationId, W3.d_2<? super N_2<LocationResponse>> continuation);

    @Q4.f_2("locations/client/{clientId}")
    Object getClientLocations(@s_2("clientId") String clientId, W3.d_2<? super N_2<LocationListResponse>> continuation);

    /**
     * The request object is sent as the body, and the task id fills the path.
     */
    @p_2("tasks/{taskId}")
    Object updateTask(@s_2("taskId") String taskId,
                      @Q4.a_2 TaskUpdateRequest request, W3.d_2<? super N_2<TaskUpdateResponse>> continuation);

    @Q4.f_2("tasks/{taskId}/updates")
    Object getTaskUpdates(@s_2("taskId") String taskId, W3.d_2<? super N_2<TaskUpdatesResponse>> continuation);

    @Q4.f_2("tasks/{taskId}/actions")
    Object getTaskActions(@s_2("taskId") String taskId, W3.d_2<? super N_2<TaskActionsResponse>> continuation);

    /**
     * Action updates are addressed by action id alone, not under a task.
     */
    @p_2("tasks/actions/{actionId}")
    Object updateTaskAction(@s_2("actionId") String actionId,
                            @Q4.a_2 TaskActionStatusUpdateRequest request, W3.d_2<? super N_2<TaskActionsResponse>> continuation);

    /**
     * The leading slash resolves this path from the host root rather than the base URL's path.
     * With the current base, whose path is just "/", the result is the same.
     */
    @o_2("/tasks/{action_id}/actions/checklist-instance")
    Object createTaskChecklist(@s_2("action_id") String actionId,
                               @Q4.a_2 TaskActionChecklistRequest request, W3.d_2<? super N_2<TaskChecklistInstanceResponse>> continuation);

}

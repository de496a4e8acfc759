package app.home.bindings;

import com.pelvazo.android.tasks.ui.fragments.TaskDetailFragment;

/**
 * Index 0 returns L().d(), index 1 returns L().a(), and any other index returns L().i(). The value
 * is fetched again on every call to b().
 */
public final class TaskDetailStateProvider extends g4.j_2 implements f4.a_2 {
    public final int index;
    public final TaskDetailFragment fragment;

    @Override
    public final Object b() {
        int index = this.index;
        TaskDetailFragment taskDetailFragment = this.fragment;
        switch (index) {
            case 0:
                return taskDetailFragment.L().d();
            case 1:
                return taskDetailFragment.L().a();
            default:
                return taskDetailFragment.L().i();
        }
    }

    public TaskDetailStateProvider(TaskDetailFragment taskDetailFragment, int index) {
        super(0);
        this.index = index;
        this.fragment = taskDetailFragment;
    }
}

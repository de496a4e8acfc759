package app.home.bindings;

import android.widget.TextView;

import com.pelvazo.android.tasks.ui.fragments.TaskEditFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes the picked date, formatted with the given SimpleDateFormat, into a text field. Mode 0
 * writes the end time and any other mode writes the start time. If the field is unbound, this
 * throws instead of returning kotlin.Unit.INSTANCE.
 */
public final class DateTimeSetCallback implements kotlin.jvm.functions.Function1 {
    public final int mode;
    public final TaskEditFragment fragment;
    public final SimpleDateFormat format;

    @Override
    public final Object invoke(Object obj) {
        int mode = this.mode;
        Date date = (Date) obj;
        switch (mode) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(date, "selectedDateTime");
                TextView textView = this.fragment.etEndTime;
                if (textView != null) {
                    textView.setText(this.format.format(date));
                    return kotlin.Unit.INSTANCE;
                }
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("etEndTime");
                throw null;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(date, "selectedDateTime");
                TextView textView2 = this.fragment.etStartTime;
                if (textView2 != null) {
                    textView2.setText(this.format.format(date));
                    return kotlin.Unit.INSTANCE;
                }
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("etStartTime");
                throw null;
        }
    }

    public DateTimeSetCallback(TaskEditFragment taskEditFragment, SimpleDateFormat simpleDateFormat, int mode) {
        this.mode = mode;
        this.fragment = taskEditFragment;
        this.format = simpleDateFormat;
    }
}

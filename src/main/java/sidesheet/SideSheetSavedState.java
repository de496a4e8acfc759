/*
 * Carries the sheet's state int through a saved-state Parcel, after the superclass's own data.
 */
package sidesheet;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetSavedState extends C0.c_2 {
    public final int sheetState;
    public static final Parcelable.Creator<SideSheetSavedState> CREATOR = new C0.b_2(7);

    public SideSheetSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // This read must come after super has consumed its part, matching the order in which
        // writeToParcel writes them.
        this.sheetState = parcel.readInt();
    }

    @Override // C0.c_2
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.sheetState);
    }

    public SideSheetSavedState(AbsSavedState superState, SideSheetBehavior sideSheetBehavior) {
        super(superState);
        // Copies sideSheetBehavior.h_2 at save time, so later changes to the behavior are not
        // reflected here.
        this.sheetState = sideSheetBehavior.h_2;
    }
}

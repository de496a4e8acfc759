/*
 * Turns a query Cursor into a result in one of two ways, fixed by mode when the instance is built.
 * Mode 0 joins the blob in column 0 of each row into one byte array, in row order. Any other mode
 * builds a list with one p1.b_2 per row, taken from columns 1 to 3. Both loops use moveToNext, so
 * only rows after the cursor's current position are read. An empty cursor gives an empty array or
 * an empty list.
 */
package storage;

import android.database.Cursor;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import storage.f_2;
import storage.h;
import storage.k_2;

public final class CursorMapper implements f_2, r1.b_2 {
    public static final CursorMapper BLOB_MAPPER = new CursorMapper(0);
    public static final CursorMapper BACKEND_MAPPER = new CursorMapper(1);
    // 0 concatenates blobs, anything else reads backend rows
    public final int mode;

    public CursorMapper(int mode) {
        this.mode = mode;
    }

    @Override // r1.b_2
    public Object a(Object object) {
        int mode = this.mode;
        Cursor cursor = (Cursor) object;
        switch (mode) {
            case 0:
                {
                    m1.b_2 backend = h.V;
                    ArrayList arrayList = new ArrayList();
                    int totalLength = 0;
                    while (cursor.moveToNext()) {
                        byte[] blob = cursor.getBlob(0);
                        arrayList.add(blob);
                        totalLength += blob.length;
                    }
                    // Example: blobs of 3 and 5 bytes give an 8-byte array, with the second blob
                    // copied in at offset 3.
                    byte[] bytes = new byte[totalLength];
                    int offset = 0;
                    for (int i = 0; i < arrayList.size(); i++) {
                        byte[] array = (byte[]) arrayList.get(i);
                        System.arraycopy(array, 0, bytes, offset, array.length);
                        offset += array.length;
                    }
                    return bytes;
                }
            default:
                {
                    m1.b_2 backend = h.V;
                    ArrayList arrayList = new ArrayList();
                    while (cursor.moveToNext()) {
                        String string = cursor.getString(1);
                        if (string != null) {
                            // Column 2 is read as an int and passed to y1.a_2.b. Column 3, when
                            // not null, is Base64-decoded with flags 0; when it is null, null is
                            // stored.
                            m1.c_2 valueForPriority = y1.a_2.b(cursor.getInt(2));
                            String string2 = cursor.getString(3);
                            arrayList.add(new p1.b_2(string, string2 == null ? null : Base64.decode(string2, 0), valueForPriority));
                        } else {
                            throw new NullPointerException("Null backendName");
                        }
                    }
                    return arrayList;
                }
        }
    }

    @Override
    public Object get() {
        List list = k_2.T;
        // Always returns the Integer 4.
        return 4;
    }
}

/*
 * Handles the two kinds of result that a TakePhoto screen gets back: a camera capture and a
 * permission request. The kind given at construction chooses which one. For a capture, it decodes
 * the photo file (smaller if it is large) and turns it upright. It then stamps the current time in
 * yellow, scales the image down, writes it back over the same file as JPEG and returns the path to
 * the caller. For permissions, it launches the camera when the needed grants are present and
 * otherwise shows a short message. The incoming object is cast according to kind, so each instance
 * must receive the matching result type.
 */
package app.checklist2;

import T1.CloseableKt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;

import com.pelvazo.checklistmodule.ui.TakePhoto;

import d.ActivityResult;
import d.ActivityResultCallback;
import g4.Intrinsics;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

public final class PhotoResultCallback implements ActivityResultCallback {
    /**
     * 0 means the argument is an ActivityResult from the camera; any other value means it is a map
     * from permission names to grant flags.
     */
    public final int kind;
    /**
     * Screen that owns the photo file and receives the setResult, finish and launchCamera calls.
     */
    public final TakePhoto photo;

    public PhotoResultCallback(TakePhoto photo, int kind) {
        this.kind = kind;
        this.photo = photo;
    }

    @Override
    public final void onActivityResult(Object obj) {
        TakePhoto takePhoto = this.photo;
        // Starts true so that above API 28, where the storage grant is not read, only the camera
        // grant decides.
        boolean storageGranted = true;
        switch (this.kind) {
            case 0:
                ActivityResult activityResult = (ActivityResult) obj;
                int defaultCode = TakePhoto.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(activityResult, "result");
                // -1 is Activity.RESULT_OK; any other code reports RESULT_CANCELED (0) without
                // touching the file.
                if (activityResult.mResultCode == -1) {
                    try {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            File file = takePhoto.photoFile;
                            if (file == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("photoCompressed");
                                throw null;
                            }
                            // This full decode serves only to read the size; checkNotNull throws
                            // if the file does not decode, and the catch below turns that into a
                            // cancelled result.
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            Intrinsics.checkNotNull(bitmap);
                            // Large photos are decoded again with a sample size
                            if (bitmap.getHeight() > 5000 || bitmap.getWidth() > 5000) {
                                // Example: a 6000x4000 photo decodes at 1500x1000, while a
                                // 4000x3000 photo takes the next branch and decodes at 2000x1500.
                                options.inSampleSize = 4;
                                bitmap = null;
                            } else if (bitmap.getHeight() > 2000 || bitmap.getWidth() > 2000) {
                                options.inSampleSize = 2;
                                bitmap = null;
                            }
                            if (bitmap == null) {
                                File file2 = takePhoto.photoFile;
                                if (file2 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("photoCompressed");
                                    throw null;
                                }
                                bitmap = BitmapFactory.decodeFile(file2.getAbsolutePath(), options);
                            }
                            Bitmap bitmap2 = null;
                            if (bitmap != null) {
                                // The camera leaves the turn in the file's EXIF orientation, which
                                // decoding ignores and the JPEG written below drops, so the pixels
                                // are turned upright first.
                                Matrix turn = new Matrix();
                                turn.postRotate(new ExifInterface(file.getAbsolutePath()).getRotationDegrees());
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), turn, true);
                                // A mutable copy is needed so a Canvas can draw on it; the rotated
                                // bitmap stays as the size reference for the scaling below.
                                bitmap2 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                            }
                            // Local time of the moment the result arrives; Locale.ENGLISH keeps
                            // the digits and format the same whatever the device language.
                            String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(Calendar.getInstance().getTime());
                            if (bitmap2 != null) {
                                Canvas canvas = new Canvas(bitmap2);
                                Paint paint = new Paint();
                                paint.setTextSize(100.0f);
                                paint.setColor(Color.YELLOW);
                                paint.setStyle(Paint.Style.FILL);
                                Intrinsics.checkNotNull(bitmap);
                                canvas.drawBitmap(bitmap, 0.0f, 0.0f, (Paint) null);
                                // The width of "yY" serves as a rough text height, so a baseline
                                // at that plus 20 px keeps the 100 px text inside the top edge;
                                // the stamp shrinks along with the later scaling.
                                float measureText = paint.measureText("yY");
                                canvas.drawText(timeStamp, 20.0f, measureText + 20, paint);
                                // Bigger bitmaps are scaled down to a smaller percentage
                                int scalePercent = bitmap.getHeight() > 8000 || bitmap.getWidth() > 8000 ? 10 : (bitmap.getHeight() > 5000 || bitmap.getWidth() > 5000) ? 15 : (bitmap.getHeight() > 2000 || bitmap.getWidth() > 2000) ? 20 : 25;
                                // Integer division truncates. The 2000x1500 example is not over
                                // 2000 on either side, so it gets 25% and becomes 500x375.
                                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap2, (bitmap.getWidth() * scalePercent) / 100, (bitmap.getHeight() * scalePercent) / 100, false);
                                File file3 = takePhoto.photoFile;
                                if (file3 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("photoCompressed");
                                    throw null;
                                }
                                // Overwrites the camera's original in place, so the path returned
                                // below points at the processed image.
                                FileOutputStream fileOutputStream = new FileOutputStream(file3);
                                try {
                                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fileOutputStream);
                                    fileOutputStream.flush();
                                } catch (Throwable th) {
                                    // closeFinally closes the stream while keeping the write error
                                    // as the one rethrown.
                                    CloseableKt.closeFinally(fileOutputStream, th);
                                    throw th;
                                }
                                CloseableKt.closeFinally(fileOutputStream, null);
                            }
                            Intent intent = new Intent();
                            File file4 = takePhoto.photoFile;
                            if (file4 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("photoCompressed");
                                throw null;
                            }
                            intent.putExtra("filePath", file4.getAbsolutePath());
                            // RESULT_OK with the filePath extra tells the caller where the
                            // processed JPEG is.
                            takePhoto.setResult(-1, intent);
                            takePhoto.finish();
                        } catch (Exception e) {
                            // Any failure in decoding, EXIF reading or writing, including the
                            // uninitialized-file error, reports RESULT_CANCELED with no path.
                            takePhoto.setResult(0);
                        }
                    } finally {
                        // Runs after success and failure alike, so the screen closes whenever the
                        // capture came back OK.
                        takePhoto.finish();
                    }
                } else {
                    // On this path finish is not called here; only the result code is set.
                    takePhoto.setResult(0);
                }
                return;
            default:
                Map permissions = (Map) obj;
                int defaultCode2 = TakePhoto.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(permissions, "permissions");
                // A missing key counts as denied.
                Boolean bool = (Boolean) permissions.get("android.permission.CAMERA");
                boolean cameraGranted = bool != null ? bool.booleanValue() : false;
                // API 28 is Android 9; the write-storage grant is checked only up to that release.
                if (Build.VERSION.SDK_INT <= 28) {
                    Boolean bool2 = (Boolean) permissions.get("android.permission.WRITE_EXTERNAL_STORAGE");
                    storageGranted = bool2 != null ? bool2.booleanValue() : false;
                }
                if (cameraGranted && storageGranted) {
                    takePhoto.launchCamera();
                    return;
                } else {
                    // Duration 0 is Toast.LENGTH_SHORT; the camera is not launched.
                    Toast.makeText(takePhoto, "Permissions required", 0).show();
                    return;
                }
        }
    }
}

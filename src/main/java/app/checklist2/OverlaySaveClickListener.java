/*
 * Saves the drawing in an OverlayActivity's overlay view as an image file and finishes the
 * activity with its path. Unless skipMarkingCheck is set, clicks are ignored until the view
 * reports markings. The view's drawing cache is copied, scaled down by a size-dependent percentage
 * and written under the app's files/images directory. It is returned as the overlayImage extra
 * with result -1; a thrown failure finishes with result 0.
 */
package app.checklist2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.pelvazo.checklistmodule.helper.DrawableImageView;
import com.pelvazo.checklistmodule.ui.OverlayActivity;

import java.io.File;
import java.io.FileOutputStream;

public final class OverlaySaveClickListener implements View.OnClickListener {
    public final boolean skipMarkingCheck;
    public final OverlayActivity activity;

    public OverlaySaveClickListener(boolean z, OverlayActivity overlayActivity) {
        this.skipMarkingCheck = z;
        this.activity = overlayActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        OverlayActivity overlayActivity = this.activity;
        if (!this.skipMarkingCheck) {
            DrawableImageView markedView = overlayActivity.overlayView;
            if (!markedView.getMarkingStatus()) {
                return;
            }
        }
        View overlayView = overlayActivity.overlayView;
        Bitmap drawingCache = overlayView.getDrawingCache();
        // Larger images are saved at a lower scale
        int scalePercent;
        // The larger side picks the band. For example, a 3000 by 1500 cache passes the 8000 and
        // 5000 checks but fails the 2000 one, so it gets 50 percent and is saved at 1500 by 750.
        if (drawingCache.getHeight() <= 8000 && drawingCache.getWidth() <= 8000) {
            if (drawingCache.getHeight() <= 5000 && drawingCache.getWidth() <= 5000) {
                if (drawingCache.getHeight() <= 2000 && drawingCache.getWidth() <= 2000) {
                    scalePercent = 60;
                } else {
                    scalePercent = 50;
                }
            } else {
                scalePercent = 40;
            }
        } else {
            scalePercent = 30;
        }
        // The cache is copied to a mutable ARGB_8888 bitmap before scaling. Integer division
        // truncates, so a width of 1999 at 60 percent becomes 1199.
        Bitmap bitmap = Bitmap.createScaledBitmap(drawingCache.copy(Bitmap.Config.ARGB_8888, true),
                drawingCache.getWidth() * scalePercent / 100, drawingCache.getHeight() * scalePercent / 100, false);
        File file = new File(overlayActivity.getApplicationContext().getFilesDir() + "/images/");
        if (!file.exists()) {
            // The mkdirs result is not checked; if the directory still does not exist,
            // createTempFile throws and the catch below finishes with result 0.
            file.mkdirs();
        }
        try {
            // The timestamp prefix plus the random part createTempFile adds keeps repeated saves
            // from overwriting each other.
            overlayActivity.overlayFile = File.createTempFile("overlay_" + System.currentTimeMillis(), ".jpg", file);
            if (overlayActivity.overlayFile == null) {
                Toast.makeText(overlayActivity, "Error occurred while creating the File", 0).show();
                overlayActivity.setResult(0);
                overlayActivity.finish();
            }
            FileOutputStream stream = new FileOutputStream(overlayActivity.overlayFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
            } finally {
                // The stream is closed even when compress or flush throws, and that exception then
                // reaches the outer catch.
                stream.close();
            }
        } catch (Exception e) {
            Log.e("TAG", "Exception: ", e);
            overlayActivity.setResult(0);
            overlayActivity.finish();
            return;
        }
        Intent intent = new Intent();
        File overlayFile = overlayActivity.overlayFile;
        intent.putExtra("overlayImage", overlayFile.getAbsolutePath());
        overlayActivity.setResult(-1, intent);
        overlayActivity.finish();
    }
}

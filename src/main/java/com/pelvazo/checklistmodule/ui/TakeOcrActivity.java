/*
 * Captures a photo with a CameraX back camera, reads its text with ML Kit's Latin recognizer and
 * returns both to the caller. onCreate requests the camera provider and hands it to
 * CameraProviderListener on the main thread. bindCamera binds preview and capture to this
 * lifecycle and wires the capture button to takePicture, which saves a JPEG into photoFile with
 * TakeOcrCaptureCallback running on cameraExecutor. On recognition success, saveResult writes an
 * upright, time-stamped, half-size copy and returns its path with the text; on failure,
 * finishWithFile returns the given file with empty text. photoFile is the state shared between
 * capture and saveResult.
 */
package com.pelvazo.checklistmodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.camera.CameraProviderListener;
import kotlin.Lazy;
import kotlin.LazyKt;
import com.pelvazo.checklistmodule.R;

public final class TakeOcrActivity extends AppCompatActivity {
    
    // ==================== CONSTANTS ====================
    public static final int DEFAULT_CODE = 0;
    
    // ==================== CAMERA COMPONENTS ====================
    public PreviewView previewView;
    public ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    public File photoFile;
    public CameraControl cameraControl;
    /**
     * Always the back lens; bindCamera builds cameraSelector from it.
     */
    public final int lensFacing = CameraSelector.LENS_FACING_BACK;
    public CameraSelector cameraSelector;
    /**
     * The single thread receives capture callbacks; onDestroy shuts it down.
     */
    public final ExecutorService cameraExecutor;
    public Camera boundCamera;
    /**
     * Starts false and is flipped before each enableTorch call, so it records the last requested
     * torch state.
     */
    public boolean torchOn;
    public final Lazy<TextRecognizer> ocrEngineLazy;
    
    // ==================== VIEWS ====================
    public ImageView captureButton;
    public ImageView flashButton;
    
    // ==================== CONSTRUCTOR ====================
    public TakeOcrActivity() {
        super();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        this.cameraExecutor = executor;
        // The recognizer client is built on the first getValue(), which onDestroy also calls in
        // order to close it.
        this.ocrEngineLazy = LazyKt.lazy(() -> TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS));
    }
    
    // ==================== LIFECYCLE METHODS ====================
    @Override
    public final void onBackPressed() {
        // No result intent is set, so the caller sees RESULT_CANCELED with null data.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_ocr);
        // getInstance returns a future; the camera is bound only after it completes.
        this.cameraProviderFuture = ProcessCameraProvider.getInstance(this);

        this.previewView = (PreviewView) this.findViewById(R.id.view_finder);
        this.captureButton = (ImageView) this.findViewById(R.id.imgCapture);
        this.flashButton = (ImageView) this.findViewById(R.id.toggleFlash);
        
        // The listener runs on the main thread once the provider future completes.
        this.cameraProviderFuture.addListener(new CameraProviderListener(this), ContextCompat.getMainExecutor(this));

        this.flashButton.setOnClickListener(v -> toggleFlash());
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.cameraExecutor.shutdown();
        this.ocrEngineLazy.getValue().close();
    }
    
    // ==================== CAMERA BINDING ====================
    public final void bindCamera(ProcessCameraProvider cameraProvider) {
        Preview preview = new Preview.Builder().build();
        this.cameraSelector = new CameraSelector.Builder().requireLensFacing(this.lensFacing).build();

        // Rotation is read once, at bind time, from the current display; JPEG quality is 80 out of
        // 100.
        ImageCapture imageCaptureController = new ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .setTargetRotation(getWindowManager().getDefaultDisplay().getRotation())
                .setJpegQuality(80)
                .build();

        preview.setSurfaceProvider(this.previewView.getSurfaceProvider());
        // Both use cases are bound in a single call, so they share one camera session.
        this.boundCamera = cameraProvider.bindToLifecycle(this, this.cameraSelector, preview, imageCaptureController);

        // Until binding has happened the capture button has no listener, so taps do nothing.
        this.captureButton.setOnClickListener(v -> takePicture(imageCaptureController));
    }

    public final void takePicture(ImageCapture imageCapture) {
        // The capture button is disabled here, and enabled again only if the photo file cannot be created.
        this.captureButton.setEnabled(false);
        try {
            File file = new File(getApplicationContext().getFilesDir() + "/images/");
            if (!file.exists()) {
                // The return value of mkdirs is not checked; createTempFile fails with IOException
                // if the directory is still missing.
                file.mkdirs();
            }
            // createTempFile inserts random digits between prefix and suffix and creates the empty
            // file, so two captures in the same millisecond still get separate names.
            this.photoFile = File.createTempFile("photo_" + System.currentTimeMillis(), ".jpg", file);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error creating photo file: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            this.captureButton.setEnabled(true);
            return;
        }
        ImageCapture.OutputFileOptions outputOptions = new ImageCapture.OutputFileOptions.Builder(this.photoFile).build();
        // The callback receives the result on cameraExecutor, not on the main thread.
        imageCapture.takePicture(outputOptions, this.cameraExecutor, new TakeOcrCaptureCallback(this));
    }

    public final void toggleFlash() {
        // Every step sits inside the try, so any exception, including a camera that is not bound,
        // ends in the toast instead of a crash.
        try {
            // With no bound camera this throws before torchOn changes, so the flag and the icon
            // stay as they were.
            this.cameraControl = this.boundCamera.getCameraControl();
            this.torchOn = !this.torchOn;
            this.flashButton.setImageDrawable(getResources().getDrawable(this.torchOn ? R.drawable.flash_on : R.drawable.flash_off));
            this.cameraControl.enableTorch(this.torchOn);
        } catch (Exception unused) {
            Toast.makeText(this, "Camera flash not supported.", Toast.LENGTH_LONG).show();
        }
    }

    /** Reads the text of the saved photo; TakeOcrCaptureCallback calls it once the capture is saved. */
    public final void processImageWithOCR(File ocrImageFile) {
        try {
            InputImage image = InputImage.fromFilePath(this, Uri.fromFile(ocrImageFile));
            // Both listeners run on the main executor, so the toast, saveResult and finish happen
            // on the UI thread.
            this.ocrEngineLazy.getValue().process(image)
                    .addOnSuccessListener(ContextCompat.getMainExecutor(this), text -> saveResult(text.getText()))
                    .addOnFailureListener(ContextCompat.getMainExecutor(this), exception -> {
                        Toast.makeText(this, "Text recognition failed: " + exception.getMessage(), Toast.LENGTH_SHORT).show();
                        exception.printStackTrace();
                        finishWithFile(ocrImageFile);
                    });
        } catch (IOException e) {
            e.printStackTrace();
            // runOnUiThread lets the toast show whichever thread this method runs on.
            runOnUiThread(() -> Toast.makeText(this, "Error processing image: " + e.getMessage(), Toast.LENGTH_SHORT).show());
            finishWithFile(ocrImageFile);
        }
    }

    /** The caller still gets RESULT_OK with the file path and an empty recognizedText. */
    private void finishWithFile(File ocrImageFile) {
        Intent intent = new Intent();
        // The path returned is ocrImageFile's own, and this method deletes nothing.
        intent.putExtra("filePath", ocrImageFile.getAbsolutePath());
        intent.putExtra("recognizedText", "");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public final void saveResult(String recognizedText) {
        try {
            File imagesDir = new File(getApplicationContext().getFilesDir() + "/images/");
            // HH gives a 24-hour clock; the string is later drawn on the photo.
            String replacement = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()).toString();
            // The images directory is expected to exist already, since takePicture creates it
            // before any capture.
            File savedPhoto = File.createTempFile("photo_" + System.currentTimeMillis(), ".jpg", imagesDir);

            // decodeFile returns null for an unreadable file. The turn below then
            // throws, and the catch reports RESULT_CANCELED.
            Bitmap decoded = BitmapFactory.decodeFile(this.photoFile.getAbsolutePath());
            // CameraX leaves the turn in the file's EXIF orientation, which decoding ignores
            // and the JPEG written below drops, so the pixels are turned upright first.
            Matrix turn = new Matrix();
            // getRotationDegrees yields 0, 90, 180 or 270; with 90, a 4000×3000 capture becomes
            // 3000×4000.
            turn.postRotate(new ExifInterface(this.photoFile.getAbsolutePath()).getRotationDegrees());
            Bitmap original = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), turn, true);
            // Canvas needs a mutable bitmap, so a mutable RGB_565 copy is made to draw on.
            Bitmap copy = original.copy(Bitmap.Config.RGB_565, true);
            Canvas canvas = new Canvas(copy);
            Paint paint = new Paint();
            paint.setColor(Color.YELLOW);
            paint.setTextSize(100.0f);
            // The stamp is drawn in yellow at x 100 with its baseline at y 100 and a size of 100
            // px, before scaling halves it. A 3000×4000 image ends up 1500×2000, and an odd width
            // of 3001 gives 1500.
            canvas.drawText(replacement, 100.0f, 100.0f, paint);
            // Halves each side with integer division.
            Bitmap scaled = Bitmap.createScaledBitmap(copy, original.getWidth() / 2, original.getHeight() / 2, true);

            FileOutputStream fos = new FileOutputStream(savedPhoto);
            // Written at JPEG quality 100, unlike the capture's 80.
            scaled.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();

            original.recycle();
            copy.recycle();
            scaled.recycle();

            // The raw capture is deleted only on this success path; an exception leaves it on
            // disk.
            this.photoFile.delete();

            Intent resultIntent = new Intent();
            resultIntent.putExtra("filePath", savedPhoto.getAbsolutePath());
            resultIntent.putExtra("recognizedText", recognizedText);
            setResult(Activity.RESULT_OK, resultIntent);
        } catch (Exception e2) {
            Log.e("Config", "Error processing image: " + e2.getMessage());
            setResult(Activity.RESULT_CANCELED);
        } finally {
            // finish runs whether the result is RESULT_OK or RESULT_CANCELED.
            finish();
        }
    }
}

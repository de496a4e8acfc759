/*
 * Runs one barcode scan through EventBus: startScan registers this object, checks three runtime
 * permissions, and only when all are granted posts itself as a sticky event and opens
 * DarwinBarcodeScannerActivity. The result comes back as a sticky Barcode event on the main
 * thread, is turned into ISO-8859-1 bytes for the OnResultListener, and then the sticky event, the
 * registration and the builder are cleared. Missing permissions are requested through the
 * builder's Activity, with a Snackbar on the builder's mRootView when Android says a rationale is
 * due. Every step reads its Activity and view from the shared builder.
 */
package co.za.fenvinor.pdf417;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import co.za.fenvinor.R;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.material.snackbar.Snackbar;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DarwinBarcodeScanner {

    /**
     * Request codes handed to requestPermissions; the host Activity's permission result callback
     * receives them to tell the requests apart.
     */
    public static final int RC_HANDLE_CAMERA_PERM = 2;
    public static final int RC_HANDLE_PHONE_PERM = 5;
    public static final int RC_HANDLE_INTERNET_PERM = 10;
    public static final int SCANNER_MODE_FREE = 1;
    public static final int SCANNER_MODE_CENTER = 2;
    /**
     * Used only by checkAndRequestPermissions for its single batched request.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 101;
    protected final DarwinBarcodeScannerBuilder mDarwinBarcodeScannerBuilder;
    /**
     * Must be set before a result arrives, since onBarcodeScannerResult calls it without a null
     * check.
     */
    private OnResultListener onResultListener;
    private FrameLayout mContentView;

    public DarwinBarcodeScanner(final DarwinBarcodeScannerBuilder darwinBarcodeScannerBuilder) {
        mDarwinBarcodeScannerBuilder = darwinBarcodeScannerBuilder;
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    public char[] toCharacterArray(String in) {
        return in.toCharArray();
    }

    /**
     * Being sticky, a Barcode posted before this object registers is still delivered at
     * registration, on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBarcodeScannerResult(final Barcode barcode) {

        String rawValue = barcode.rawValue;
        String displayValue = barcode.displayValue;

        char[] rawValuec = toCharacterArray(rawValue);
        char[] displayValuec = toCharacterArray(displayValue);

        byte[] b0 = rawValue.getBytes(StandardCharsets.ISO_8859_1);
        byte[] b1 = rawValue.getBytes(StandardCharsets.US_ASCII);

        byte[] b2 = displayValue.getBytes(StandardCharsets.ISO_8859_1);
        byte[] b3 = displayValue.getBytes(StandardCharsets.US_ASCII);

        // ISO-8859-1 gives one byte per char and keeps values 0-255 unchanged; chars above 255
        // become the charset's replacement byte.
        byte[] data = barcode.rawValue.getBytes(StandardCharsets.ISO_8859_1);
        byte[] data2 = barcode.rawValue.getBytes(StandardCharsets.US_ASCII);

        // If the listener throws, the three cleanup calls below are skipped and this object stays
        // registered.
        onResultListener.onRawResult(data);

        // Removing the sticky Barcode keeps it from being delivered again to the next scanner that
        // registers.
        EventBus.getDefault().removeStickyEvent(barcode);
        EventBus.getDefault().unregister(this);
        mDarwinBarcodeScannerBuilder.clean();
    }

    /**
     * Registers before anything else so a result cannot be posted while this instance is not
     * subscribed. Needs a live Activity in the builder, or it unregisters again and a
     * RuntimeException is thrown.
     */
    public void startScan() {
        EventBus.getDefault().register(this);

        if (mDarwinBarcodeScannerBuilder.getActivity() == null) {
            EventBus.getDefault().unregister(this);
            throw new RuntimeException("Could not start scan: Activity reference lost (please rebuild the DarwinBarcodeScanner before calling startScan)");
        }

        // check runtime permissions
        int mCameraPermission = ActivityCompat.checkSelfPermission(mDarwinBarcodeScannerBuilder.getActivity(), Manifest.permission.CAMERA);
        int mInternetPermission = ActivityCompat.checkSelfPermission(mDarwinBarcodeScannerBuilder.getActivity(), Manifest.permission.INTERNET);
        int mPhoneStatePermission = ActivityCompat.checkSelfPermission(mDarwinBarcodeScannerBuilder.getActivity(), Manifest.permission.READ_PHONE_STATE);

        // Each flag turns true only for a permission already granted, and a missing one is
        // requested only if every earlier one in the order camera, internet, phone state is
        // granted.
        boolean CameraGranted = false;
        boolean InternetGranted = false;
        boolean PhoneStateGranted = false;

        // Missing permissions are requested one at a time, at most one per call, and the scanner
        // activity opens only when all three are already granted. After the user grants one,
        // startScan has to be called again.
        if (mCameraPermission != PackageManager.PERMISSION_GRANTED) {
            //ask for permission
            requestCameraPermission();
        }
        else
        {
            CameraGranted = true;
        }
        if (mInternetPermission != PackageManager.PERMISSION_GRANTED) {
            //ask for permission
            if (CameraGranted) {
                requestInternetPermission();
            }
        }
        else
        {
            InternetGranted = true;
        }
        // For example, with camera granted and internet and phone state missing, only internet is
        // requested now; phone state waits because InternetGranted stays false.
        if (mPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            //ask for permission
            if (CameraGranted && InternetGranted) {
                requestPhoneStatePermission();
            }
        }else
        {
            PhoneStateGranted = true;
        }

        if(CameraGranted == true && InternetGranted == true && PhoneStateGranted == true) {
            // Posted as a sticky event so it stays available to subscribers that register after
            // this call.
            EventBus.getDefault().postSticky(this);
            Intent intent = new Intent(mDarwinBarcodeScannerBuilder.getActivity(), DarwinBarcodeScannerActivity.class);
            mDarwinBarcodeScannerBuilder.getActivity().startActivity(intent);
        }
        else
        {
            // The scan does not start here, so the registration made at the top is undone and a
            // later Barcode is not delivered to this instance.
            EventBus.getDefault().unregister(this);
            View.OnClickListener mOnClickListener1 = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            };
            View.OnClickListener mOnClickListener2 = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            };
            View.OnClickListener mOnClickListener3 = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            };
        }
    }

    /**
     * Requests the camera permission at once when no rationale is due; otherwise shows an
     * indefinite Snackbar and requests only after the user taps OK.
     */
    private void requestCameraPermission() {

        final String[] mPermissions = new String[]{ Manifest.permission.CAMERA};

        if (!(ActivityCompat.shouldShowRequestPermissionRationale(mDarwinBarcodeScannerBuilder.getActivity(), Manifest.permission.CAMERA))) {
            ActivityCompat.requestPermissions(mDarwinBarcodeScannerBuilder.getActivity(), mPermissions, RC_HANDLE_CAMERA_PERM);
            return;
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(mDarwinBarcodeScannerBuilder.getActivity(), mPermissions,
                        RC_HANDLE_CAMERA_PERM);
            }
        };

        Snackbar.make(mDarwinBarcodeScannerBuilder.mRootView, R.string.permission_camera_rationale,
                Snackbar.LENGTH_INDEFINITE)
                .setAction(android.R.string.ok, listener)
                .show();
    }

    /**
     * Same flow for INTERNET, using RC_HANDLE_PHONE_PERM as its request code.
     */
    private void requestInternetPermission() {
        final String[] mPermissions = new String[]{ Manifest.permission.INTERNET };

        if (!(ActivityCompat.shouldShowRequestPermissionRationale(mDarwinBarcodeScannerBuilder.getActivity(), Manifest.permission.INTERNET))) {
            ActivityCompat.requestPermissions(mDarwinBarcodeScannerBuilder.getActivity(), mPermissions, RC_HANDLE_PHONE_PERM);
            return;
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(mDarwinBarcodeScannerBuilder.getActivity(), mPermissions,
                        RC_HANDLE_PHONE_PERM);
            }
        };

        Snackbar.make(mDarwinBarcodeScannerBuilder.mRootView, R.string.permission_internet_rationale,
                Snackbar.LENGTH_INDEFINITE)
                .setAction(android.R.string.ok, listener)
                .show();
    }

    /**
     * Same flow for READ_PHONE_STATE, using RC_HANDLE_INTERNET_PERM as its request code.
     */
    private void requestPhoneStatePermission() {
        final String[] mPermissions = new String[]{ Manifest.permission.READ_PHONE_STATE };

        if (!(ActivityCompat.shouldShowRequestPermissionRationale(mDarwinBarcodeScannerBuilder.getActivity(), Manifest.permission.READ_PHONE_STATE))) {
            ActivityCompat.requestPermissions(mDarwinBarcodeScannerBuilder.getActivity(), mPermissions, RC_HANDLE_INTERNET_PERM);
            return;
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(mDarwinBarcodeScannerBuilder.getActivity(), mPermissions,
                        RC_HANDLE_INTERNET_PERM);
            }
        };

        Snackbar.make(mDarwinBarcodeScannerBuilder.mRootView, R.string.permission_phone_state_rationale,
                Snackbar.LENGTH_INDEFINITE)
                .setAction(android.R.string.ok, listener)
                .show();
    }

    /**
     * Puts every missing permission into one request instead of one per call; returns true only
     * when none is missing, and false once a request has been sent, whose outcome arrives later
     * through the Activity.
     */
    private boolean checkAndRequestPermissions() {
        int permissionCamera = ContextCompat.checkSelfPermission(mDarwinBarcodeScannerBuilder.getActivity(), Manifest.permission.CAMERA);
        int permissionPhoneState = ContextCompat.checkSelfPermission(mDarwinBarcodeScannerBuilder.getActivity(), Manifest.permission.READ_PHONE_STATE);
        int permissionInternet = ContextCompat.checkSelfPermission(mDarwinBarcodeScannerBuilder.getActivity(), Manifest.permission.INTERNET);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (permissionPhoneState != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (permissionInternet != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.INTERNET);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(mDarwinBarcodeScannerBuilder.getActivity(),
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    /**
     * Returns the same builder this scanner reads on every step, so changes to it reach this
     * scanner.
     */
    public DarwinBarcodeScannerBuilder getDarwinBarcodeScannerBuilder() {
        return mDarwinBarcodeScannerBuilder;
    }

    /**
     * Receives the scanned value as ISO-8859-1 bytes, once per delivered Barcode, on the main
     * thread.
     */
    public interface OnResultListener {

        void onRawResult(byte[] Data);

    }

}

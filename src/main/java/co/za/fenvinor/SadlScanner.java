/*
 * Wraps a PDF417 camera scan and turns each result into one of two hooks for a subclass to
 * override: a decoded DrivingLicenseCard with its photo, or the raw text. RunScanner calls
 * startScan, which posts scanner setup to the main thread. The scanner's byte result is routed by
 * length and content either through DecryptSADL, which uses deserialize to decode the card and its
 * image, or straight to OnRawBarcodeScanned. Failures along the way are printed rather than
 * rethrown.
 */
package co.za.fenvinor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import co.za.fenvinor.pdf417.DarwinBarcodeScanner;
import co.za.fenvinor.pdf417.DarwinBarcodeScannerBuilder;
import co.za.fenvinor.zardc.deserialize;
import co.za.fenvinor.zardc.dlcard.DrivingLicenseCard;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public abstract class SadlScanner {

    private Context _context = null;
    /**
     * Passed unchanged to deserialize.DecodeImage for every decoded card.
     */
    private String _packagePath = null;

    public SadlScanner(Context context, String PackagePath) {
        _context = context;
        _packagePath = PackagePath;
    }

    private void startScan() {
        List<Float> mdpis = new ArrayList<Float>();
        mdpis.add(5.2f);
        mdpis.add(10.3f);
        mdpis.add(15.3f);
        mdpis.add(20.4f);
        mdpis.add(25.2f);
        mdpis.add(30.6f);
        mdpis.add(45.3f);
        mdpis.add(50.9f);
        float[] mdarrayPi = new float[mdpis.size()];
        int i = 0;
        for (Object e : mdpis) {
            mdarrayPi[i++] = (float) e;
        }

        try {

            // Building and starting the scanner run later on the main looper, so this method
            // returns before any scan begins and may be called from any thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());

            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {

                    // The cast requires the constructor's Context to be an Activity; a
                    // ClassCastException here is thrown inside the posted runnable, outside the
                    // try blocks of this method.
                    DarwinBarcodeScanner materialBarcodeScanner = new DarwinBarcodeScannerBuilder()
                            .withActivity((Activity)_context)
                            .withEnableAutoFocus(true)
                            .withFlashLightEnabledByDefault()
                            .withBarcodeFormats(0)
                            .withBleepEnabled(true)
                            .withBackfacingCamera()
                            .withText("Scanning...")
                            .withResultListener(new DarwinBarcodeScanner.OnResultListener() {
                                @Override
                                public void onRawResult(byte[] barcode) {
                                    try {
                                        // A 724-byte payload whose bytes 4 to 7 all equal 63 is
                                        // rebuilt into 720 bytes: bytes 0-3 are kept, two zero
                                        // bytes fill positions 4-5, and bytes 8-721 fill positions
                                        // 6-719, so 4 + 2 + 714 = 720 and input bytes 722-723 are
                                        // dropped.
                                        if (barcode.length == 724 && barcode[4] == 63 && barcode[5] == 63 && barcode[6] == 63 && barcode[7] == 63) {
                                            byte[] tmp = new byte[]{0x00, 0x00};
                                            byte[] arr = new byte[720];
                                            System.arraycopy(barcode, 0, arr, 0, 4);
                                            System.arraycopy(tmp, 0, arr, 4, 2);
                                            System.arraycopy(barcode, 8, arr, 6, 714);
                                            DecryptSADL(arr);
                                        }else if (barcode.length == 725 && barcode[4] == 63 && barcode[5] == 63 && barcode[6] == 63 && barcode[7] == 63) {
                                            // Same rebuild for a 725-byte payload; here input
                                            // bytes 722-724 are dropped.
                                            byte[] tmp = new byte[]{0x00, 0x00};
                                            byte[] arr = new byte[720];
                                            System.arraycopy(barcode, 0, arr, 0, 4);
                                            System.arraycopy(tmp, 0, arr, 4, 2);
                                            System.arraycopy(barcode, 8, arr, 6, 714);
                                            DecryptSADL(arr);
                                        }else if (barcode.length == 720 || barcode.length == 723){
                                            // Payloads of exactly 720 or 723 bytes are decoded as
                                            // they are.
                                            DecryptSADL(barcode);
                                        }
                                        else{
                                            // Any other length goes to the raw hook; ISO-8859-1
                                            // maps each byte to one char of the same value, so no
                                            // byte is lost.
                                            String barcodeString = new String(barcode, StandardCharsets.ISO_8859_1);
                                            OnRawBarcodeScanned(barcodeString);
                                        }
                                    }
                                    catch (Exception ex)
                                    {
                                        // A failure is only printed; neither hook runs for that
                                        // scan.
                                        ex.printStackTrace();
                                    }
                                }
                            })
                            .build();

                    materialBarcodeScanner.startScan();
                }
            };
            mainHandler.post(myRunnable);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Posting to the main looper lets the toast be requested from any thread.
     */
    private void SendToastShort(Context context, String text)
    {
        try {
            Handler mainHandler = new Handler(Looper.getMainLooper());

            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            };
            mainHandler.post(myRunnable);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void SendToastLong(Context context, String text)
    {
        try {
            Handler mainHandler = new Handler(Looper.getMainLooper());

            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                }
            };
            mainHandler.post(myRunnable);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * The card is decoded first and the photo is then decoded from that card; OnSadlDecrypted runs
     * only when the photo is non-null, otherwise a short toast is shown and the card data is not
     * delivered.
     */
    private void DecryptSADL(byte[] Data)
    {
        try {
            DrivingLicenseCard dlcrd = null;

            dlcrd = new DrivingLicenseCard();
            dlcrd = deserialize.Decode(Data);

            Bitmap idPhoto = deserialize.DecodeImage(_packagePath, dlcrd);
            if (idPhoto != null) {
                OnSadlDecrypted(dlcrd, idPhoto);
            } else {
                SendToastShort(_context, "Image Decoding Failed!");
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Empty hook for subclasses, called on the main thread with the decoded card and its non-null
     * photo.
     */
    public void OnSadlDecrypted(DrivingLicenseCard DLCARD, Bitmap DriverPhoto)
    {

    }

    /**
     * Empty hook for subclasses; receives every scan not routed to DecryptSADL, as an ISO-8859-1
     * string.
     */
    public void OnRawBarcodeScanned(String RawBarcode)
    {

    }

    /**
     * Returns true once setup has been posted; the scan, permission prompts and any failure in
     * them happen later on the main thread, so true does not mean a scan started.
     */
    public boolean RunScanner()
    {
        boolean result = false;
        try
        {
            startScan();
            result = true;

        }
        catch (Exception ex)
        {
            result = false;
        }

        return result;
    }

}

/*
 * Checks camera permission, plus WRITE_EXTERNAL_STORAGE on API 28 and below, and either requests
 * the missing ones through permissionLauncher or goes straight to launchCamera. launchCamera
 * creates an empty JPEG under files/images and turns it into a content Uri by finding the
 * FileProvider root that contains it. It then hands an IMAGE_CAPTURE intent with that Uri as
 * output to takePictureLauncher. The constructor pairs the two launchers with PhotoResultCallback
 * 0 and 1, and photoFile holds the target file once launchCamera has run. Any failure in
 * launchCamera is rethrown unchecked.
 */
package com.pelvazo.checklistmodule.ui;

import app.checklist2.PhotoResultCallback;

import K0.M_2;

import T3.l_2;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import d.h;

import g.g_2;

import g4.Intrinsics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import m0.d_2;

import n0.a_2;

public final class TakePhoto extends g_2 {
    public static final int DEFAULT_CODE = 0;
    /**
     * Only the exact text "Front" selects the front camera; this empty default and any other value
     * give the back camera.
     */
    public String cameraFacing = "";
    public File photoFile;
    public final h takePictureLauncher;
    public final h permissionLauncher;

    public TakePhoto() {
        M_2 takePicLauncher = new M_2(3);
        // Callback 0 goes with the launcher that later receives the camera intent, and callback 1
        // with the one that receives the permission array.
        h resultWrapper = (h) this.n(takePicLauncher, new PhotoResultCallback(this, 0));
        this.takePictureLauncher = resultWrapper;

        M_2 multiplePermissions = new M_2(2);
        h permResultWrapper = (h) this.n(multiplePermissions, new PhotoResultCallback(this, 1));
        this.permissionLauncher = permResultWrapper;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131492899);

        Intent intent = this.getIntent();
        // A "useFile" extra that is present but does not read as a String makes onCreate throw.
        if (intent.hasExtra("useFile")) {
            String filePath = intent.getStringExtra("useFile");
            if (filePath != null) {
                new File(filePath);
            } else {
                throw new IllegalStateException("Required value was null.");
            }
        }

        if (intent.hasExtra("cameraFacing")) {
            String facing = intent.getStringExtra("cameraFacing");
            this.cameraFacing = facing;
        }

        String cameraPerm = "android.permission.CAMERA";
        String[] permissionsArray = new String[1];
        permissionsArray[0] = cameraPerm;
        // The list is an ArrayList so that the storage permission can be appended below.
        ArrayList permissionsList = l_2.d(permissionsArray);

        int apiLevel = Build.VERSION.SDK_INT;
        // API 28 is Android 9; newer versions skip the storage permission.
        if (apiLevel <= 28) {
            String storagePerm = "android.permission.WRITE_EXTERNAL_STORAGE";
            permissionsList.add(storagePerm);
        }

        ArrayList missingPermissions = new ArrayList();
        Iterator iterator = permissionsList.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            String permission = (String) element;
            // Any result other than 0, the value of PackageManager.PERMISSION_GRANTED, counts as
            // missing.
            int result = d_2.a(this, permission);
            if (result != 0) {
                missingPermissions.add(element);
            }
        }

        // On API 33 with the camera already granted, the list is empty and the camera opens at
        // once; otherwise only the missing permissions are requested.
        if (missingPermissions.isEmpty()) {
            this.launchCamera();
        } else {
            String[] emptyArray = new String[0];
            Object[] permissionsArray2 = missingPermissions.toArray(emptyArray);
            this.permissionLauncher.a(permissionsArray2);
        }
    }

    // ==================== PUBLIC METHODS ====================
    public final void launchCamera() {
        try {
            // Create intent for camera
            String cameraAction = "android.media.action.IMAGE_CAPTURE";
            Intent cameraIntent = new Intent(cameraAction);
            
            // Set camera facing based on cameraFacing string
            String frontString = "Front";
            boolean useFrontCamera = Intrinsics.a(this.cameraFacing, frontString);
            
            // The front choice is put under three keys, and the back choice under one, with value
            // 0.
            if (useFrontCamera) {
                String facingKey = "android.intent.extras.CAMERA_FACING";
                cameraIntent.putExtra(facingKey, 1);  // CAMERA_FACING_FRONT
                
                String lensFacingKey = "android.intent.extras.LENS_FACING_FRONT";
                cameraIntent.putExtra(lensFacingKey, 1);
                
                String useFrontKey = "android.intent.extra.USE_FRONT_CAMERA";
                boolean trueVal = true;
                cameraIntent.putExtra(useFrontKey, trueVal);
            } else {
                String facingKey = "android.intent.extras.CAMERA_FACING";
                cameraIntent.putExtra(facingKey, 0);  // CAMERA_FACING_BACK
            }
            
            // Create file for photo storage
            File photosDir = new File(this.getApplicationContext().getFilesDir() + "/images/");
            boolean dirExists = photosDir.exists();
            if (!dirExists) {
                photosDir.mkdirs();
            }
            
            String timestamp = System.currentTimeMillis() + "";
            String photoPrefix = "photo_" + timestamp;
            String photoSuffix = ".jpg";
            // createTempFile adds random digits to the name and creates the empty file the camera
            // app writes into.
            File photoFileCreated = File.createTempFile(photoPrefix, photoSuffix, photosDir);
            this.photoFile = photoFileCreated;
            
            // Create FileProvider Uri
            String authorityBase = this.getPackageName();
            String authoritySuffix = ".fileprovider";
            String authority = authorityBase + authoritySuffix;
            // pathsResult.b is read below as a map from root name to root directory, and
            // pathsResult.a becomes the Uri authority.
            a_2 pathsResult = FileProvider.c(this, authority);
            
            // Resolve file path to Uri (inline getUriForFile logic)
            String canonicalPath;
            try {
                File file = photoFileCreated;
                // The canonical path has symlinks and . or .. parts resolved, so the prefix test
                // below compares real locations.
                canonicalPath = file.getCanonicalPath();
            } catch (IOException e) {
                throw new IllegalArgumentException("Failed to resolve canonical path for " + photoFileCreated);
            }
            
            Map roots = pathsResult.b;
            String bestName = null;
            String bestRootPath = null;
            
            Set entries = roots.entrySet();
            Iterator entryIter = entries.iterator();
            boolean hasNext = entryIter.hasNext();
            while (hasNext) {
                Object entry = entryIter.next();
                Map.Entry typedEntry = (Map.Entry) entry;
                String rootName = (String) typedEntry.getKey();
                File rootFile = (File) typedEntry.getValue();
                String rootPath = rootFile.getPath();
                
                String rootCanonical = FileProvider.a(rootPath);
                // The trailing slash keeps a root /data/x/files from matching
                // /data/x/files2/a.jpg.
                String rootPrefix = rootCanonical + "/";
                boolean pathStartsWithRoot = FileProvider.a(canonicalPath).startsWith(rootPrefix);
                boolean shouldUseRoot = pathStartsWithRoot;
                
                // When several roots contain the file, the one with the longest path wins, for
                // example files/images over files; on equal length the first one seen stays.
                if (shouldUseRoot) {
                    boolean noBestMatch = null == bestRootPath;
                    
                    boolean shouldReplace = noBestMatch;
                    if (!noBestMatch) {
                        int rootPathLength = rootPath.length();
                        int bestPathLength = bestRootPath.length();
                        boolean rootPathIsLonger = rootPathLength > bestPathLength;
                        shouldReplace = rootPathIsLonger;
                    }
                    if (shouldReplace) {
                        bestName = rootName;
                        bestRootPath = rootPath;
                    }
                }
                
                hasNext = entryIter.hasNext();
            }
            
            boolean foundBestMatch = null != bestRootPath;
            // With no matching root an IllegalArgumentException is thrown, which the outer catch
            // rethrows unchanged.
            if (!foundBestMatch) {
                String errMsgTemplate = "Failed to find configured root that contains ";
                String fullErrMsg = i0.h.a(errMsgTemplate, canonicalPath);
                throw new IllegalArgumentException(fullErrMsg);
            }
            
            boolean pathEndsWithSlash = bestRootPath.endsWith("/");
            String remainingPath;
            
            // A root ending in / is cut at its own length; otherwise one more character, the
            // separating slash, is dropped. With root /data/x/files (13 characters) and path
            // /data/x/files/images/photo_1.jpg, the substring starts at 14 and gives
            // images/photo_1.jpg.
            if (pathEndsWithSlash) {
                int rootPathLength = bestRootPath.length();
                String pathAfterRoot = canonicalPath.substring(rootPathLength);
                remainingPath = pathAfterRoot;
            } else {
                int offset = 1;
                int rootPathLength = bestRootPath.length();
                int startIndex = rootPathLength + offset;
                String pathAfterSlash = canonicalPath.substring(startIndex);
                remainingPath = pathAfterSlash;
            }
            
            // The root name is fully encoded, a space becoming %20, while the remainder keeps its
            // slashes.
            String encodedRootName = Uri.encode(bestName);
            String encodedPathAfter = Uri.encode(remainingPath, "/");
            String slash = "/";
            String encodedPath = encodedRootName + slash + encodedPathAfter;
            
            Uri.Builder authorityBuilder = new Uri.Builder();
            String uriScheme = "content";
            Uri.Builder schemeBuilder = authorityBuilder.scheme(uriScheme);
            String uriAuthority = pathsResult.a;
            Uri.Builder authorityBuilder2 = schemeBuilder.authority(uriAuthority);
            Uri.Builder pathBuilder = authorityBuilder2.encodedPath(encodedPath);
            Uri photoUri = pathBuilder.build();
            
            // Add uri to camera intent
            String extraKey = "output";

            // "output" is the value of MediaStore.EXTRA_OUTPUT; the camera app writes the
            // full-size photo to this Uri.
            cameraIntent.putExtra(extraKey, photoUri);
            
            // Launch camera
            h launcher = this.takePictureLauncher;
            launcher.a(cameraIntent);
        } catch (Throwable err) {
            // Checked exceptions, such as the IOException from createTempFile, leave launchCamera
            // unwrapped even though it declares none.
            throw sneakyThrow(err);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so the unchecked cast is erased and
        // the throwable is thrown as it is. The RuntimeException return type only lets callers
        // write throw sneakyThrow(err), and no value is ever returned.
        throw (T) thrown;
    }
}

/*
 * Shows an overlay image in a DrawableImageView so the user can mark it, with an optional question
 * text and clear and save buttons. The imagePath extra names a folder and a file. A copy under
 * external storage is loaded when it exists; otherwise the image is requested from the portal URL
 * kept in shared preferences. Clearing goes through ClickHandler, and saving goes through
 * OverlaySaveClickListener, which receives the view's marking status and this activity.
 */
package com.pelvazo.checklistmodule.ui;

import app.bridge.DelegatingHandler;

import Q3.u_2;
import Q3.z_2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.pelvazo.checklistmodule.R;
import com.pelvazo.checklistmodule.helper.DrawableImageView;

import g.g_2;

import java.io.File;

import app.camera3.TaggedDelegate;

import app.checklist2.OverlaySaveClickListener;

import app.home.bindings.ClickHandler;

public final class OverlayActivity extends g_2 {
    public DrawableImageView overlayView;
    public File imageFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492898);

        SharedPreferences sharedPrefs =
                getSharedPreferences("pelvazo_checklist_prefs", Context.MODE_PRIVATE);
        String portalUrl = sharedPrefs.getString("portal_url", null);

        Log.d("SharedPrefsHelper", "Retrieved portal url: " + portalUrl);
        // A missing portal_url becomes the text "null", which then prefixes the remote path.
        String imagePath = String.valueOf(portalUrl);

        overlayView = (DrawableImageView) this.findViewById(R.id.overlay_view);
        TextView txtView = findViewById(2131296933);
        Button btnSave = findViewById(2131296840);
        Button btnClear = findViewById(2131296421);

        overlayView.setDrawingCacheEnabled(true);
        boolean marking = overlayView.getMarkingStatus();
        Intent intent = getIntent();

        if (intent.hasExtra("questionText")) {
            txtView.setText(intent.getStringExtra("questionText"));
        }
        String overlayImagePath = intent.getStringExtra("imagePath");
        if (overlayImagePath != null) {

            String COMPONENT_PATH = "Android/data/com.pelvazo.tasks.checklist/";
            String delimiter = "/";
            // The extra must hold at least one "/". For example, "A1/pic.png" gives folder A1 and
            // file pic.png, and any later segments are ignored. With no "/", reading strList[1]
            // throws ArrayIndexOutOfBoundsException.
            String[] strList = overlayImagePath.split(delimiter);
            Log.d("Image OPTIONS",overlayImagePath);
            String theSapCode = strList[0];

            String fileName = strList[1];


            String myDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+COMPONENT_PATH+theSapCode;
            File myImageFile=new File(myDir,fileName);

            // Use the locally stored image if present, otherwise load it from the portal
            if(myImageFile.exists()){
                Log.d("TAG", "Overlay image exists");
                Log.d("TAG","myImageFile "+myImageFile.getAbsolutePath());
                new z_2(u_2.d(), Uri.fromFile(myImageFile))
                        .a(overlayView,new DelegatingHandler(this,7));
            }else{
                // No separator is inserted, so the stored portal URL needs a trailing slash. A
                // portal ending in "/" plus "A1/pic.png" yields that portal followed by
                // static/images/A1/pic.png.
                String newpath = imagePath+"static/images/"+overlayImagePath;
                Log.d("TAG","Overlay URL: "+newpath);
                u_2 picasso = u_2.d();
                z_2 request;
                if (newpath == null) {
                    request = new z_2(picasso, null);
                } else {
                    if (newpath.trim().length() == 0) {
                        throw new IllegalArgumentException("Path must not be empty.");
                    }
                    request = new z_2(picasso, Uri.parse(newpath));
                }
                request.a(overlayView,new TaggedDelegate(this,9));

            }

        }
        btnClear.setOnClickListener(new ClickHandler(this, 6));
        btnSave.setOnClickListener(new OverlaySaveClickListener(marking, this));
    }
}

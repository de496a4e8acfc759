/*
 * Shows one PhotoPreviewFragment per photo path listed in the fileList extra and leaves through
 * the back button. onCreate splits the list on commas and drops trailing empty entries. It then
 * skips empty entries and ones that fail its "photo:" check, and adds each remaining fragment
 * through addPhotoFragment to the single transaction created beforehand. The system back key
 * performs a click on the back button, so both exits share its ClickHandler.
 */
package com.pelvazo.checklistmodule.ui;

import app.home.bindings.ClickHandler;

import K0.T_2;
import K0.a_2;
import K0.z_2;

import T1.k3_2;

import T3.k_2;
import T3.t_2;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.pelvazo.checklistmodule.R;

import g.g_2;

import g4.i;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.checklist3.PhotoPreviewFragment;

public final class PhotoViewerActivity extends g_2 {

    public T_2 fragmentManager;
    public Button backButton;
    /**
     * Copied into every fragment's arguments, so it is set in onCreate before any addPhotoFragment
     * call.
     */
    public String cameraFacing;
    public a_2 transaction;
    /**
     * Receives the same string, "ReviewPhotoFragment", for every added fragment, so only its size
     * tells how many previews were added.
     */
    public final ArrayList fragmentTags = new ArrayList<>();


    @Override
    public void onBackPressed() {
        Button button = this.backButton;
        i.b(button);
        button.performClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492900);
        this.backButton = findViewById(R.id.btnBack);
        Intent intent = getIntent();
        // finish() does not stop onCreate; with no extra, url is null and no fragment is added
        // before the code below runs.
        if (!intent.hasExtra("fileList")) {
            this.finish();
        }
        String url = intent.getStringExtra("fileList");
        this.cameraFacing = intent.getStringExtra("cameraFacing");
        this.fragmentManager = p();
        T_2 manager = this.fragmentManager;
        i.b(manager);
        this.transaction = new a_2(manager);

        if (url != null) {
            if (n4.g_2.k(url, ",")) {

                Pattern pattern = Pattern.compile(",");
                Matcher matcher = pattern.matcher(url);
                List parts;
                if (!matcher.find())
                    parts = k3_2.a(url.toString());
                else {
                    ArrayList matches = new ArrayList<String>(10);
                    int start = 0;

                    // Each match closes the piece before it, and the text after the last comma is
                    // added after the loop, so empty pieces between commas are kept. For example,
                    // "a.jpg,,b.jpg,," gives a.jpg, "", b.jpg, "", "".
                    do {
                        matches.add(url.subSequence(start, matcher.start()).toString());
                        start = matcher.end();
                    } while (matcher.find());

                    matches.add(url.subSequence(start, url.length()).toString());
                    parts = matches;
                }

                // drop trailing empty entries
                List trimmedParts;
                trim: {
                    if (!parts.isEmpty()) {
                        ListIterator iterator = parts.listIterator(parts.size());
                        while (iterator.hasPrevious()) {
                            if (((String) iterator.previous()).length() != 0) {
                                // nextIndex() after previous() is the index of the last non-empty
                                // entry, so that index + 1 is the count to keep: 2 + 1 = 3 keeps
                                // a.jpg, "", b.jpg.
                                trimmedParts = k_2.A((Iterable) parts, iterator.nextIndex() + 1);
                                break trim;
                            }
                        }
                    }
                    // Reached only when the list is empty or all its entries are empty.
                    trimmedParts = t_2.R;
                }

                String[] files = (String[]) ((Collection) trimmedParts).toArray(new String[0]);
                int fileCount = files.length;
                int filesIndex = 0;
                while(filesIndex < fileCount) {
                    i.b(files[filesIndex]);
                    if (files[filesIndex].length() != 0) {
                        if (!i.a(files[filesIndex], "photo:")) {
                            // The tag uses the entry's position, not a running count, so skipped
                            // entries leave gaps: a.jpg becomes Fragment0 and b.jpg becomes
                            // Fragment2.
                            this.addPhotoFragment(filesIndex, files[filesIndex]);
                        }
                    }

                    ++filesIndex;
                }
            } else if (url.length() != 0 && !url.equals("photo:")) {
                // A single path without a comma is added as Fragment0 unless it is empty or
                // exactly "photo:".
                this.addPhotoFragment(0, url);
            }
        }

        a_2 currentTransaction = this.transaction;
        i.b(currentTransaction);
        currentTransaction.e();
        Button button = this.backButton;
        i.b(button);
        button.setOnClickListener(new ClickHandler(this, 7));
    }

    public final void addPhotoFragment(int fileIndex, String file) {
        z_2 fragment = new PhotoPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("filePath", file);
        bundle.putString("cameraFacing", cameraFacing);
        fragment.R(bundle);
        a_2 currentTransaction = this.transaction;
        i.b(currentTransaction);
        currentTransaction.g(2131296531, fragment, "Fragment" + fileIndex, 1);
        fragmentTags.add("ReviewPhotoFragment");
    }

}

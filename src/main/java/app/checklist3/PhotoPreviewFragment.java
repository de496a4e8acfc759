/*
 * Shows a captured photo for confirmation. y inflates the preview layout, reads filePath and
 * cameraFacing from the arguments, strips a "photo:" prefix when present, and decodes the file
 * into the preview image if it exists. It then wires the retake and confirm buttons.
 * hadPhotoPrefix records whether the prefix was seen.
 */
package app.checklist3;

import app.home.bindings.TaskActionListener;
import app.home.bindings.ClickHandler;

import app.camera.ime.MultiplexCallback;

import com.pelvazo.checklistmodule.R;

import K0.M_2;
import K0.z_2;

import T1.k3_2;

import T3.k_2;
import T3.t_2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import d.c_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import n4.n_2;

public final class PhotoPreviewFragment extends z_2 {
    /**
     * Both start empty so y still works with no arguments; new File("") never exists, so no image
     * is shown then.
     */
    public String cameraFacing = "";
    public Button confirmButton;
    public String filePath = "";
    public boolean hadPhotoPrefix;
    public ImageView previewImage;
    public File photoFile;
    public Button retakeButton;

    @Override
    public final View y(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(R.layout.fragment_photo_preview, viewGroup, false);
        this.previewImage = (ImageView) inflate.findViewById(R.id.previewImage);
        this.confirmButton = (Button) inflate.findViewById(R.id.btnConfirm);
        this.retakeButton = (Button) inflate.findViewById(R.id.btnRetake);
        ConstraintLayout constraintLayout = (ConstraintLayout) inflate.findViewById(R.id.layoutPhotoControls);
        if (this.W != null) {
            this.filePath = M().getString("filePath", "");
            this.cameraFacing = M().getString("cameraFacing");
        }
        // Keeps only the path after a "photo:" prefix.
        if (n_2.h(this.filePath, "photo:", false)) {
            CharSequence charSequence = this.filePath;
            // For example, "photo:/data/p.jpg" splits into "photo" and "/data/p.jpg", and the
            // second part becomes the path. Only the first colon splits: "photo:/a:b.jpg" gives
            // "/a:b.jpg".
            Pattern compile = Pattern.compile(":");
            Matcher matcher = compile.matcher(charSequence);
            List<String> list = null;
            if (!matcher.find()) {
                list = k3_2.a(charSequence.toString());
            } else {
                ArrayList arrayList = new ArrayList(10);
                int i = 0;
                // The do-while adds the text before the first colon, then stops because the list
                // already holds one part; the tail after that colon is added whole.
                do {
                    arrayList.add(charSequence.subSequence(i, matcher.start()).toString());
                    i = matcher.end();
                } while (arrayList.size() < 1 && matcher.find());
                arrayList.add(charSequence.subSequence(i, charSequence.length()).toString());
                list = arrayList;
            }
            // Trailing empty parts are dropped.
            List trimmed;
            trim: {
                if (!list.isEmpty()) {
                    ListIterator iterator = list.listIterator(list.size());
                    while (iterator.hasPrevious()) {
                        if (((String) iterator.previous()).length() != 0) {
                            // After previous(), nextIndex() is the index of that element, so +1 is
                            // the count kept. For ["photo", ""] the empty tail is skipped, "photo"
                            // sits at index 0, and one part is kept.
                            trimmed = k_2.A((Iterable) list, iterator.nextIndex() + 1);
                            break trim;
                        }
                    }
                }
                // Reached only when the list is empty or every part is empty.
                trimmed = t_2.R;
            }
            String[] strArr = (String[]) ((Collection) trimmed).toArray(new String[0]);
            this.filePath = "";
            // Any other part count clears the path: "photo:" trims to one part.
            if (strArr.length == 2) {
                this.filePath = strArr[1];
            }
            // Set even when the split leaves filePath empty.
            this.hadPhotoPrefix = true;
        }
        this.photoFile = new File(this.filePath);
        File file = this.photoFile;
        if (file.exists()) {
            File file2 = this.photoFile;
            // decodeFile returns null for a file it cannot decode, which leaves the preview empty.
            Bitmap decodeFile = BitmapFactory.decodeFile(file2.getAbsolutePath());
            ImageView imageView = this.previewImage;
            if (imageView != null) {
                imageView.setImageBitmap(decodeFile);
            }
        }
        // K runs on every call to y; its result, cast to K0.t_2, goes only to the retake button's
        // listener.
        c_2 a = K(new M_2(3), new MultiplexCallback(this, 9));
        View view = this.retakeButton;
        if (view != null) {
            view.setOnClickListener(new TaskActionListener(3, this, (K0.t_2) a));
        }
        View view2 = this.confirmButton;
        if (view2 != null) {
            // Confirm uses ClickHandler id 10, while the submit button in ChecklistFragment uses
            // id 9.
            view2.setOnClickListener(new ClickHandler(this, 10));
        }
        return inflate;
    }
}

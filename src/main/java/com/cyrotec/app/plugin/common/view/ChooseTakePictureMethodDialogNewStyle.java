/*
 * A dialog with one button per enabled source: camera capture and gallery pick. A tap dismisses
 * the dialog, gives the compression choice and picture count to TakePhotoManager, then starts the
 * matching system intent for a result with its request code. The count used is the one current at
 * tap time, so show(int) can change it between displays; setMultiSelect takes effect only if
 * called before the tap.
 */
package com.cyrotec.app.plugin.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyrotec.app.mass.manager.TakePhotoManager;

/**
 * Offers taking a photo (request 11) and/or picking from the gallery (request 22); the
 * result comes back through the activity's onActivityResult.
 */
public class ChooseTakePictureMethodDialogNewStyle extends Dialog {

    /**
     * The owning activity receives these codes in onActivityResult and uses them to tell the two
     * sources apart.
     */
    public static final int REQUEST_TAKE_PHOTO = 11;
    public static final int REQUEST_GALLERY = 22;

    private final Activity activity;
    private final boolean needCompress;
    private int count;
    private boolean multiSelect;

    public ChooseTakePictureMethodDialogNewStyle(Activity activity, int theme, int count, boolean showTakePhoto,
                                                 boolean showGallery, boolean needCompress) {
        super(activity, theme);
        this.activity = activity;
        this.count = count;
        this.needCompress = needCompress;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // With both flags false the dialog shows an empty layout.
        if (showTakePhoto) {
            addChoice(layout, "拍照", REQUEST_TAKE_PHOTO);
        }
        if (showGallery) {
            addChoice(layout, "从相册选择", REQUEST_GALLERY);
        }
        setContentView(layout);
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * Shows the choices for up to count pictures.
     */
    public void show(int count) {
        this.count = count;
        show();
    }

    private void addChoice(LinearLayout layout, String text, final int requestCode) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Set before the intent starts, so the settings are in place when the result
                // arrives.
                TakePhotoManager.getInstance().setNeedCompress(needCompress);
                TakePhotoManager.getInstance().setMaxCount(count);
                // The camera intent carries no EXTRA_OUTPUT, so the capture app's result comes
                // back only through the returned data.
                activity.startActivityForResult(requestCode == REQUEST_TAKE_PHOTO
                        ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE) : galleryIntent(), requestCode);
            }
        });
        layout.addView(button);
    }

    private Intent galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Multiple selection is asked for only when it is enabled and more than one picture is
        // wanted; e.g. count 1 keeps a single pick even with multiSelect on.
        if (multiSelect && count > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        return intent;
    }
}

package com.cyrotec.app.plugin.common.view;

import android.app.Activity;
import android.app.Dialog;

// SKELETON: to be written
public class ChooseTakePictureMethodDialogNewStyle extends Dialog {
    public ChooseTakePictureMethodDialogNewStyle(Activity activity, int theme, int count, boolean showTakePhoto,
                                                 boolean showGallery, boolean needCompress) {
        super(activity, theme);
    }

    public void setMultiSelect(boolean multiSelect) {
    }

    public void show(int count) {
    }
}

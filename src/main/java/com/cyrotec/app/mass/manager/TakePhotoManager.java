package com.cyrotec.app.mass.manager;

import android.app.Activity;
import android.content.Intent;

import com.cyrotec.app.mass.apiEntity.VideoPicPreviewEntity;

import java.util.List;

// SKELETON: to be written
public class TakePhotoManager {
    private static final TakePhotoManager instance = new TakePhotoManager();

    public static TakePhotoManager getInstance() {
        return instance;
    }

    public List<VideoPicPreviewEntity> handlerTakePhoto(int requestCode, Intent data, Activity activity, Object x) {
        return null;
    }
}

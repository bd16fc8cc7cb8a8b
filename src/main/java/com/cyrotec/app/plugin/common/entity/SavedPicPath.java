/*
 * One shared holder of picture-upload state: the list of previewed pictures and a map from local
 * path to uploaded URL. removeList and removeMap reset these two separately, and nothing here
 * synchronizes access to them.
 */
package com.cyrotec.app.plugin.common.entity;

import com.cyrotec.app.mass.apiEntity.VideoPicPreviewEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The pictures of the upload under way, and local path -> uploaded URL of those uploaded.
 */
public class SavedPicPath {
    private static final SavedPicPath instance = new SavedPicPath();

    private ArrayList<VideoPicPreviewEntity> video_pic_url_list = new ArrayList<>();
    private final HashMap<String, String> upLoadFiles = new HashMap<>();

    public static SavedPicPath getInstance() {
        return instance;
    }

    public void setVideo_pic_url(ArrayList<VideoPicPreviewEntity> list) {
        // Keeps the caller's list itself, so later changes by either side are shared; the list
        // must not be null when delItemByPrePic runs.
        video_pic_url_list = list;
    }

    public ArrayList<VideoPicPreviewEntity> getVideo_pic_url_list() {
        return video_pic_url_list;
    }

    public void putUpLoadFile(String prePath, String url) {
        upLoadFiles.put(prePath, url);
    }

    public void delItemByPrePic(String prePath) {
        for (Iterator<VideoPicPreviewEntity> it = video_pic_url_list.iterator(); it.hasNext(); ) {
            // Removes every entry whose preview path equals prePath, duplicates included; each
            // entry's getPre_url must be non-null here.
            if (it.next().getPre_url().equals(prePath)) {
                it.remove();
            }
        }
    }

    public void removeList() {
        // Replaces the list rather than clearing it, so a list obtained earlier from
        // getVideo_pic_url_list keeps its entries.
        video_pic_url_list = new ArrayList<>();
    }

    public void removeMap() {
        upLoadFiles.clear();
    }
}

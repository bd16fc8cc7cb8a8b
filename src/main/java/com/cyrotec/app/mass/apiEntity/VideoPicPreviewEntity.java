package com.cyrotec.app.mass.apiEntity;

/**
 * A picture (file_type 0) or video to upload: pre_url is the local file, v_url its uploaded URL.
 */
public class VideoPicPreviewEntity {
    private String pre_url;
    private String v_url;
    private int file_type;

    public VideoPicPreviewEntity(String pre_url, int file_type) {
        this.pre_url = pre_url;
        this.file_type = file_type;
    }

    public String getPre_url() {
        return pre_url;
    }

    public void setV_url(String v_url) {
        this.v_url = v_url;
    }

    public int getFile_type() {
        return file_type;
    }
}

package com.cyrotec.app.mass.api;

import com.cyrotec.app.mass.pluginConnector.YmtRequest;
import com.cyrotec.app.mass.pluginConnector.YmtResponse;
import com.google.gson.annotations.SerializedName;

public class PublishPictureUploadApi {

    /**
     * Sends the file at picFilePath (the query names it path), into bucket when one is given.
     */
    public static class PublishPictureUploadRequest extends YmtRequest {
        @SerializedName("path")
        public String picFilePath;
        public String bucket;

        @Override
        public String fileToSend() {
            return picFilePath;
        }
    }

    /**
     * picture: the stored picture's URL; path: the local path it was sent from.
     */
    public static class PublishPictureUploadResponse extends YmtResponse {
        public String picture;
        public String path;

        public String getPicture() {
            return picture;
        }

        public String getPath() {
            return path;
        }
    }
}

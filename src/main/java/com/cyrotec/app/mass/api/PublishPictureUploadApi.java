package com.cyrotec.app.mass.api;

import com.cyrotec.app.mass.pluginConnector.YmtRequest;
import com.cyrotec.app.mass.pluginConnector.YmtResponse;

public class PublishPictureUploadApi {

    /**
     * Sends the file at picFilePath, into bucket when one is given.
     */
    public static class PublishPictureUploadRequest extends YmtRequest {
        public String picFilePath;
        public String bucket;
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

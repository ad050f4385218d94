/*
 * Describes one media item of a question or reply, with type choosing how it is shown. localURL,
 * audioSize, resourceId, pictureId and type can be set in the app. url has only a getter, so it
 * comes only from the data read in.
 */
package com.garneno.hol.android.jkda.wys.main.image;

import java.io.Serializable;

/**
 * An image or voice item of a question or reply.
 */
public class PictureBean implements Serializable {
    private int pictureId;
    private String localURL;
    private String url;
    private String audioSize;
    /** 1 server image, 2 case icon, 3 image with a full URL, 4 voice */
    private int type;
    /**
     * An int, so it reads as 0 until setResourceId is called.
     */
    private int resourceId;

    public int getPictureId() {
        return pictureId;
    }

    public void setPictureId(int pictureId) {
        this.pictureId = pictureId;
    }

    public String getLocalURL() {
        return localURL;
    }

    public void setLocalURL(String localURL) {
        this.localURL = localURL;
    }

    public String getUrl() {
        return url;
    }

    public String getAudioSize() {
        return audioSize;
    }

    public void setAudioSize(String audioSize) {
        this.audioSize = audioSize;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }
}

package com.lorvelia.zxtyg.download;

import java.io.Serializable;

/**
 * Progress of one download, sent to the screens in the "downloadreceiver" broadcast.
 */
public class Bar implements Serializable {

    public int max;
    public int progress;
    /** The download's SingleString. */
    public String id;

    public void updateProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public String getSingleString() {
        return id;
    }

    public String getKey() {
        return id;
    }
}

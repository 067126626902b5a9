/*
 * Immutable holder for one video found on a page: its title, the last path segment of its URL, the
 * full video URL and a preview image URL, as MusicallyVideoDownload fills them.
 */
package com.alrilio.Model;

public class MusicallyModel {

    private final String title, videoUniquePath, videoPath, imagePath;

    public MusicallyModel(String title, String videoUniquePath, String videoPath, String imagePath) {
        this.title = title;
        this.videoUniquePath = videoUniquePath;
        this.videoPath = videoPath;
        this.imagePath = imagePath;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUniquePath() {
        return videoUniquePath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getImagePath() {
        return imagePath;
    }
}

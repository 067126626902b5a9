/*
 * Plays one video from a list of file paths passed in the intent. The media controller's next and
 * previous buttons move through the list and wrap round at both ends. The "videoPath" extra gives
 * the list and "item" the starting index. play stores the index it settles on in item, so later
 * button presses step from the current video.
 */
package com.alrilio;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.ArrayList;

public class PlayDownloadVideoActivity extends AppCompatActivity {

    /**
     * OtherScreensTest reaches this field directly to click the controller's next and previous
     * buttons.
     */
    MediaController mediaController;
    private VideoView videoView;
    private ArrayList<String> videoPaths;
    private int item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_download_video);
        videoPaths = getIntent().getStringArrayListExtra("videoPath");
        item = getIntent().getIntExtra("item", 0);
        videoView = findViewById(R.id.videoView);
        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        mediaController.setPrevNextListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setPrevNextListeners takes the "next" listener first, so this one steps forward
                // and the second steps back.
                play(item + 1);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(item - 1);
            }
        });
        videoView.setMediaController(mediaController);
        play(item);
    }

    private void play(int index) {
        // With a missing or empty list nothing plays and item is left as it was.
        if (videoPaths == null || videoPaths.isEmpty()) {
            return;
        }
        // Adding the size first keeps the dividend non-negative, because Java's % keeps the sign.
        // With two videos, index 2 becomes 0 and index -1 becomes (-1 + 2) % 2 = 1.
        item = (index + videoPaths.size()) % videoPaths.size();
        videoView.setVideoPath(videoPaths.get(item));
        videoView.start();
    }
}

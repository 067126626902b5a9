/*
 * Lists the files in the folder named after the app on external storage, newest first, and opens
 * the player on a tap. Titles and paths are built in the same loop and the same order, so a list
 * position indexes both. A tap passes the whole path list and that position to
 * PlayDownloadVideoActivity.
 */
package com.alrilio;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class SaveDownloadVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_download_video);
        File saveDirectory = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
        // listFiles returns null when the folder is missing or unreadable, which leaves both lists
        // empty and shows an empty screen.
        File[] files = saveDirectory.listFiles();
        final ArrayList<String> videoPaths = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File first, File second) {
                    // Comparing the second file with the first gives descending modification
                    // times: a file modified at 2,000,000 ms comes before one at 1,000,000 ms.
                    return Long.compare(second.lastModified(), first.lastModified());
                }
            });
            for (File file : files) {
                // Any path containing ".temp" is skipped, which includes a ".temp" subfolder
                // itself; other directories are not filtered out.
                if (!file.getAbsolutePath().contains(".temp")) {
                    videoPaths.add(file.getAbsolutePath());
                    // The title is the text before the first "__+__": "Newer__+__b.mp4" becomes
                    // "Newer", and a name without the separator is kept whole. The + is escaped
                    // because split takes a regex.
                    titles.add(file.getName().split("__\\+__")[0]);
                }
            }
        }
        ListView videoList = findViewById(R.id.lvVideos);
        videoList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SaveDownloadVideoActivity.this, PlayDownloadVideoActivity.class);
                intent.putExtra("item", position);
                // The whole list is passed so the player can step to the neighbours; position
                // indexes into this same newest-first order.
                intent.putExtra("videoPath", videoPaths);
                startActivity(intent);
            }
        });
    }
}

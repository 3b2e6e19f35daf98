/*
 * Reads the Video serialized under INTENT_EXTRA_VIDEO and copies its title, description, category,
 * year and rating into the detalhes_video layout.
 */
package com.android.example.leanback.fastlane;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.android.example.leanback.R;
import com.android.example.leanback.data.Video;

/** Shows the video that BroseFragment sends under "INTENT_EXTRA_VIDEO". */
public class VideoDetailsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detalhes_video);

        // The extra must be present, since every following line dereferences video. Year and
        // rating are ints, so an unset value shows as "0".
        Video video = (Video) getIntent().getSerializableExtra("INTENT_EXTRA_VIDEO");
        ((TextView) findViewById(R.id.titulo)).setText(video.getTitle());
        ((TextView) findViewById(R.id.descricao)).setText(video.getDescription());
        ((TextView) findViewById(R.id.categoria)).setText(video.getCategory());
        ((TextView) findViewById(R.id.ano)).setText(String.valueOf(video.getYear()));
        ((TextView) findViewById(R.id.nota)).setText(String.valueOf(video.getRating()));
    }
}

/*
 * Plays one YouTube video by loading the embed page for the id in the VIDEO_ID extra into a
 * WebView with JavaScript enabled.
 */
package com.garrovia.cateringcircle.mytube;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.garrovia.cateringcircle.R;
import com.garrovia.cateringcircle.util.Constants;

/**
 * Plays the video whose id comes in Constants.VIDEO_ID, through YouTube's embed page.
 */
public class YouTubePlayerMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_tube_player_main);
        WebView web_view_player = findViewById(R.id.web_view_player);
        // JavaScript is switched on before the load so the embed page's scripts can run.
        web_view_player.getSettings().setJavaScriptEnabled(true);
        web_view_player.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra(Constants.VIDEO_ID));
    }
}

/*
 * Gates the app on a stored flag, then hosts the video lists in a pager. onCreate reads
 * LOGIN_COMPLETE through Application's preferences. Any value but the string "1", including null
 * for a key never set, hands control to SignUpActivity and ends this activity. Otherwise an
 * anonymous FragmentPagerAdapter builds one fragment per position, taking its count and titles
 * from PAGE_TITLES, and the add button starts AddYouTubeLinkActivity.
 */
package com.garrovia.cateringcircle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.garrovia.cateringcircle.VideoFragments.ClipsVideoFragment;
import com.garrovia.cateringcircle.VideoFragments.ConferenceVideoFragment;
import com.garrovia.cateringcircle.VideoFragments.MainVideoFragment;
import com.garrovia.cateringcircle.VideoFragments.SponsorsVideoFragment;
import com.garrovia.cateringcircle.mytube.AddYouTubeLinkActivity;
import com.garrovia.cateringcircle.mytube.MyTubePrivateVideoFragment;
import com.garrovia.cateringcircle.mytube.MyTubePublicVideoFragment;
import com.garrovia.cateringcircle.signup.SignUpActivity;
import com.garrovia.cateringcircle.util.Constants;

/**
 * The launcher. Without a completed login it opens the sign-up screen; otherwise it shows the six
 * video lists as titled pages and a button that adds a YouTube link.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Its length sets the page count and its order must match the positions in getItem, so adding
     * a page means changing both.
     */
    static final String[] PAGE_TITLES = {"Main", "Sponsors", "Conference", "Clips", "MyTube Public", "MyTube Private"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Written as "1".equals(...) so that a null from an unset key counts as not logged in
        // instead of throwing.
        if (!"1".equals(Application.getPrefranceData(Constants.LOGIN_COMPLETE))) {
            startActivity(new Intent(this, SignUpActivity.class));
            // finish followed by return keeps the rest of onCreate from inflating the pager for a
            // user who is being sent to sign-up.
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        ViewPager view_pager = findViewById(R.id.view_pager);
        view_pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions 0 to 4 map one to one; default takes 5, the last title, so any
                // position past 4 also yields the private MyTube page.
                switch (position) {
                    case 0:
                        return MainVideoFragment.newInstance();
                    case 1:
                        return SponsorsVideoFragment.newInstance();
                    case 2:
                        return ConferenceVideoFragment.newInstance();
                    case 3:
                        return ClipsVideoFragment.newInstance();
                    case 4:
                        return MyTubePublicVideoFragment.newInstance();
                    default:
                        return MyTubePrivateVideoFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                return PAGE_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The pager only asks for positions below getCount, so the index stays inside the
                // array.
                return PAGE_TITLES[position];
            }
        });
        findViewById(R.id.btn_add_youtube_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AddYouTubeLinkActivity.class));
            }
        });
    }
}

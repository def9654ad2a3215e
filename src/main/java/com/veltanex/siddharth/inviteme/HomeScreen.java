/*
 * Shows a home screen with a four-page swipeable pager and a row of four image buttons that jump
 * to those pages, and plays a bundled audio track while the screen is in front. onCreate runs the
 * base activity's permission check, inflates the layout, wires the pager and buttons through
 * setUpUi, then starts playback. onPause stops the player and drops the reference to it. The page
 * numbers used in onClick must match the position order in SamplePagerAdapter.getItem.
 */
package com.veltanex.siddharth.inviteme;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

public class HomeScreen extends InviteMeBaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen_bottom);
        // setUpUi must run after setContentView, because findViewById only finds views once the
        // layout has been inflated.
        setUpUi();
        mPlayer =MediaPlayer.create(this,R.raw.sariyagide);
        mPlayer.start();
    }

    @Override
    protected void onPause(){
        // The player is stopped and cleared only while it is still playing. Playback is started
        // only in onCreate, so it does not start again when the screen resumes after a pause.
        if(mPlayer!=null&&mPlayer.isPlaying()){
            mPlayer.stop();
            mPlayer=null;
        }
        super.onPause();
    }
    ImageView brideAndGroomIv;
    ImageView eventIv;
    ImageView venueIv;
    ImageView galleryIv;
    ViewPager mViewPager;
    MediaPlayer mPlayer;
    private  void setUpUi(){
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(new SamplePagerAdapter(getSupportFragmentManager()));
        brideAndGroomIv = (ImageView) findViewById(R.id.iv_brideandgroom);
        eventIv = (ImageView) findViewById(R.id.iv_event);
        venueIv = (ImageView) findViewById(R.id.iv_venue);
        galleryIv = (ImageView) findViewById(R.id.iv_gallery);
        brideAndGroomIv.setOnClickListener(this);
        eventIv.setOnClickListener(this);
        venueIv.setOnClickListener(this);
        galleryIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Page indices 0 to 3 follow the case order in getItem; for example, tapping the venue
        // icon selects position 2, which holds the venue fragment.
        switch (view.getId()){
            case R.id.iv_brideandgroom:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.iv_event:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.iv_venue:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.iv_gallery:
                mViewPager.setCurrentItem(3);
        }

    }

    /**
     * Builds each page fragment on demand. FragmentPagerAdapter keeps the fragments it has
     * created, so getItem runs only for a position that has no fragment yet.
     */
    public class SamplePagerAdapter extends FragmentPagerAdapter {
        public SamplePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position){
                case 0:
                    fragment=new BrideAndGroomFragment();
                    break;
                case 1:
                    fragment = new EventDetailScreenFragment();
                    break;
                case 2:
                    fragment =new VenueScreenFragment();
                    break;
                case 3:
                    fragment = new GalleryScreenFragment();
                    break;
                // Any position outside 0 to 3 falls back to the first page's fragment; since
                // getCount returns 4, the pager does not ask for one.
                default:
                    fragment= new BrideAndGroomFragment();
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 4;
        }
    }
}

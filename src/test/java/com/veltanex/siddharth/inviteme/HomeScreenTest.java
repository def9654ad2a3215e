/*
 * Runs HomeScreen under Robolectric with all listed permissions granted, then checks its four-page
 * pager, bottom bar, background music and venue map link. Every test starts through launch, which
 * PermissionTest reuses for the ungranted case. After the pager moves, the main looper must be
 * idled before a page's fragment and view can be found.
 */
package com.veltanex.siddharth.inviteme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Granting the full list lets HomeScreen's permission gate pass; PermissionTest launches
        // without it and expects a hand-off to PermissionActivity instead.
        shadowOf(app).grantPermissions(PermissionManager.getInstance().getPermissionsList(app));
    }

    /** Starts the app as the launcher does; the shadow media player stands in for the real one. */
    static ActivityController<HomeScreen> launch(Application app) {
        // Gives every data source an empty MediaInfo, so the shadow player has media info for
        // whatever source HomeScreen sets, including the raw music resource.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher entry must resolve to HomeScreen, so tests start what tapping
        // the app icon starts.
        assertEquals(HomeScreen.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HomeScreen.class, intent).setup();
    }

    @Test
    public void startShowsPagerOnBrideAndGroomWithBottomBar() {
        HomeScreen home = launch(app).get();
        assertFalse(home.isFinishing());
        assertEquals(4, home.mViewPager.getAdapter().getCount());
        assertEquals(0, home.mViewPager.getCurrentItem());
        for (int id : new int[]{R.id.iv_brideandgroom, R.id.iv_event, R.id.iv_venue, R.id.iv_gallery}) {
            assertTrue(home.findViewById(id).isShown());
        }
    }

    @Test
    public void musicPlaysInFrontAndStopsOnPause() {
        ActivityController<HomeScreen> controller = launch(app);
        MediaPlayer player = controller.get().mPlayer;
        assertEquals(R.raw.sariyagide, shadowOf(player).getSourceResId());
        assertTrue(player.isPlaying());
        // Pausing must both stop the player and clear the field, so no music continues in the
        // background.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
        assertNull(controller.get().mPlayer);
    }

    @Test
    public void bottomBarSelectsPages() {
        HomeScreen home = launch(app).get();
        int[] icons = {R.id.iv_gallery, R.id.iv_venue, R.id.iv_event, R.id.iv_brideandgroom};
        // Clicking from last to first makes every click change the page: from 0, gallery goes to
        // 3, venue to 2, event to 1 and bride-and-groom back to 0, so an ignored click fails.
        int[] pages = {3, 2, 1, 0};
        for (int i = 0; i < icons.length; i++) {
            home.findViewById(icons[i]).performClick();
            assertEquals(pages[i], home.mViewPager.getCurrentItem());
        }
    }

    @Test
    public void eachPageShowsItsOwnLayout() {
        HomeScreen home = launch(app).get();
        Class<?>[] fragments = {BrideAndGroomFragment.class, EventDetailScreenFragment.class,
                VenueScreenFragment.class, GalleryScreenFragment.class};
        int[] texts = {R.string.bride_and_groom, R.string.event_detail, R.string.venue, R.string.gallery};
        for (int page = 0; page < fragments.length; page++) {
            // Jumping without smooth scroll and then idling the main looper lets the pager commit
            // its fragment transaction, so the page's fragment and view exist.
            home.mViewPager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment fragment = pageFragment(home, page);
            assertEquals(fragments[page], fragment.getClass());
            ArrayList<View> found = new ArrayList<>();
            // Each page layout must show exactly one visible view carrying its own title string,
            // which tells the four layouts apart.
            fragment.getView().findViewsWithText(found, app.getString(texts[page]), View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, found.size());
            assertTrue(found.get(0).isShown());
        }
    }

    @Test
    public void venueTapOpensItsMapLink() {
        HomeScreen home = launch(app).get();
        home.findViewById(R.id.iv_venue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pageFragment(home, 2).getView().findViewById(R.id.mapcontainer).performClick();
        Intent map = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getDataString().startsWith("https://www.google.co.in/maps/place/Sri+HD+Devegowda+Samudaya+Bhavana/@12.4435981,76.382235"));
    }

    private static Fragment pageFragment(HomeScreen home, int page) {
        // The tag follows the form FragmentPagerAdapter gives the fragments it adds, built from
        // the pager's view id and page index, so a page not yet created yields null.
        return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
    }
}

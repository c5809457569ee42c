package torvidex.mrtsp.xiomiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric checks that each control opens the right screen. open clicks a view, and started
 * builds the activity named by the next recorded intent. started passes that intent to the new
 * activity so its extras arrive, and the test then checks the result's type. The FAQ test reads
 * its recorded intents directly instead, since they name an address rather than a screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    /** Clicks a view and returns the screen it starts, opened from the started intent. */
    static Activity open(Activity from, int viewId) throws ClassNotFoundException {
        from.findViewById(viewId).performClick();
        return started(from);
    }

    static Activity started(Activity from) throws ClassNotFoundException {
        // This removes the next recorded intent, so each call must match one click. With no intent
        // left the result is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The intent must name a component, and asSubclass throws if that class is not an
        // Activity.
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and visible, so the screen is fully laid out before
        // it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void launcherOpensTheFileBrowserAndTheFaq() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(MainActivity.folder_path.endsWith("/"));
        assertTrue(open(main, R.id.files) instanceof FileView);
        assertTrue(open(main, R.id.faq) instanceof Faq_View);
    }

    @Test
    public void fileMenuOpensPhotosAndVideosAndGoesBack() throws Exception {
        FileView files = Robolectric.buildActivity(FileView.class).setup().get();

        // These compare exact classes, because Videos extends Photos and an instanceof Photos
        // check would pass for either. The icon and its label each open the same screen.
        assertEquals(Photos.class, open(files, R.id.img).getClass());
        assertEquals(Photos.class, open(files, R.id.image_text).getClass());
        assertEquals(Videos.class, open(files, R.id.vid).getClass());
        assertEquals(Videos.class, open(files, R.id.video_text).getClass());

        shadowOf(files).clickMenuItem(R.id.back);
        assertTrue(started(files) instanceof MainActivity);

        files.onBackPressed();
        assertTrue(started(files) instanceof MainActivity);
        assertTrue(files.isFinishing());
    }

    @Test
    public void faqShowsItsTitleAndOpensBothAddresses() {
        Faq_View faq = Robolectric.buildActivity(Faq_View.class).setup().get();

        // The action bar title is set from code or the manifest to "FAQ".
        assertEquals("FAQ", faq.getActionBar().getTitle());

        faq.findViewById(R.id.txt9).performClick();
        // Each tap records an ACTION_VIEW intent whose data string is the address the text shows.
        Intent contact = shadowOf(faq).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        assertEquals("https://info@vendor.example", contact.getDataString());

        faq.findViewById(R.id.txt7).performClick();
        Intent stream = shadowOf(faq).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, stream.getAction());
        assertEquals("rtsp://192.168.42.1/live", stream.getDataString());

        // Where no app can view an address, the screen stays open and says so.
        shadowOf(faq.getApplication()).checkActivities(true);
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // that no known activity resolves. The same tap therefore now takes the screen's no-app
        // path.
        faq.findViewById(R.id.txt7).performClick();
        assertEquals("No app can open rtsp://192.168.42.1/live", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Builds Photos and Videos under Robolectric over a temporary folder holding two images and one
 * video. The tests check what each grid lists, what tapping and long-pressing a cell do, and
 * deleting through the confirmation dialog. The last test checks the adapter's size text. grid
 * builds a screen and drains the main looper so its cells exist. cell, holdAndLift, text and
 * resourceOf then find, drive and read those cells and dialogs.
 */
package torvidex.mrtsp.xiomiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Photos and Videos on real files in MainActivity.folder_path. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File folder;

    /** A new folder each test, so no Glide load left from an earlier test shares a file's key. */
    @Before
    public void writeFiles() throws Exception {
        folder = tmp.newFolder();
        // folder_path is static and read in onCreate, so it must be set before any screen is
        // built. It keeps the trailing slash that MainActivity's default has.
        MainActivity.folder_path = folder.getAbsolutePath() + "/";
        // a.jpg holds PNG data, which works because Photos matches names by ending only and the
        // decoders read the content.
        writeImage("a.jpg", 40, 30);
        writeImage("b.png", 20, 10);
        try (FileOutputStream video = new FileOutputStream(new File(folder, "c.mp4"))) {
            // This is 4096 zero bytes, enough for the video grid to list it.
            video.write(new byte[4096]);
        }
    }

    /** A PNG of the given size, padded with zeros to 2048 bytes (decoders stop at its end). */
    private void writeImage(String name, int width, int height) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            // copyOf pads with zeros to exactly 2048 bytes. The long-press test reads that as 2048
            // / 1024 = "2.00 Kb".
            out.write(Arrays.copyOf(png.toByteArray(), 2048));
        }
    }

    private static GridView grid(Class<? extends Photos> screen) {
        Photos photos = Robolectric.buildActivity(screen).setup().get();
        // Runs what the activity posted, so the grid's cells are laid out before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return (GridView) photos.findViewById(R.id.grid);
    }

    private static ImageView cell(GridView grid, int position) {
        // A child's index equals its position only while the grid shows its first row, which holds
        // for these few files.
        return (ImageView) grid.getChildAt(position).findViewById(R.id.imageview1);
    }

    /** A finger held on the view past the long-press timeout, then lifted. */
    private static void holdAndLift(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Moves the looper clock to twice the long-press timeout, so the long-press callback runs
        // before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * ViewConfiguration.getLongPressTimeout()));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void photoGridShowsEachImageWithAGlideThumbnail() throws Exception {
        GridView grid = grid(Photos.class);

        assertEquals(2, grid.getChildCount());
        assertEquals("a.jpg", grid.getItemAtPosition(0));
        assertEquals("b.png", grid.getItemAtPosition(1));
        ImageView cell = cell(grid, 0);
        // Glide decodes on its own threads and hands the thumbnail to the main looper.
        for (int i = 0; i < 100 && resourceOf(cell) != -1; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After polling up to 100 × 50 ms = 5 s, the cell must show a drawable that was not made
        // from a resource.
        assertEquals(-1, resourceOf(cell));
    }

    /** The drawable resource a cell shows: blank_camera2 while Glide has no thumbnail, -1 after. */
    private static int resourceOf(ImageView cell) {
        // This gives 0 when the cell has no drawable. Robolectric gives -1 for a drawable not
        // created from a resource id.
        return cell.getDrawable() == null ? 0 : shadowOf(cell.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void videoGridShowsOnlyTheVideoWithThePlaceholderUntilAThumbnailIsMade() {
        GridView grid = grid(Videos.class);

        assertEquals(1, grid.getChildCount());
        assertEquals("c.mp4", grid.getItemAtPosition(0));
        // This is checked right after setup with no waiting, unlike the photo test.
        assertEquals(R.drawable.blank_camera2, resourceOf(cell(grid, 0)));
    }

    @Test
    public void tapOpensTheFileInPhotoView() {
        GridView grid = grid(Photos.class);
        cell(grid, 0).performClick();

        Intent intent = shadowOf((Photos) grid.getContext()).getNextStartedActivity();
        String path = new File(folder, "a.jpg").getAbsolutePath();
        assertEquals(PhotoView.class.getName(), intent.getComponent().getClassName());
        assertEquals(path, intent.getStringExtra("file_path"));
        PhotoView view = Robolectric.buildActivity(PhotoView.class, intent).setup().get();
        Drawable shown = ((ImageView) view.findViewById(R.id.photo)).getDrawable();
        // Width 40 shows that a.jpg itself was decoded, not b.png at width 20.
        assertEquals(40, ((BitmapDrawable) shown).getBitmap().getWidth());
    }

    @Test
    public void longPressShowsTheFileProperties() throws Exception {
        // The time is parsed in the JVM's default time zone. The asserted date and time strings
        // are the same local values.
        long time = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse("14-07-2026 09:30:15").getTime();
        new File(folder, "b.png").setLastModified(time);
        GridView grid = grid(Photos.class);
        holdAndLift(cell(grid, 1));

        // Lifting the finger after a long press opens no photo over the dialog.
        assertNull(shadowOf((Photos) grid.getContext()).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("14-07-2026", text(dialog, R.id.imgDate));
        assertEquals("09:30:15", text(dialog, R.id.imgTime));
        assertEquals("2.00 Kb", text(dialog, R.id.imgSize));
        // The name field shows only the file's ending.
        assertEquals(".png", text(dialog, R.id.imgName));
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deleteAsksFirstAndYesRemovesFileAndCell() {
        GridView grid = grid(Photos.class);
        File file = new File(folder, "a.jpg");

        // The no pass runs first, so the same cell 0 and file are asked about again, and the yes
        // pass then deletes them.
        for (int answer : new int[]{R.id.no, R.id.yes}) {
            cell(grid, 0).performLongClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertEquals("Are you sure you want to delete?", text(confirm, R.id.title));
            confirm.findViewById(answer).performClick();
            // Lets the grid update that follows the deletion run before the child count is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(answer == R.id.no, file.exists());
            assertEquals(answer == R.id.no ? 2 : 1, grid.getChildCount());
        }
        // With a.jpg gone, b.png moves up to position 0.
        assertEquals("b.png", grid.getItemAtPosition(0));
    }

    @Test
    public void sizesAreGivenInKbMoGoAndNothingFromATerabyte() {
        long kb = 1024;
        // kb is 1024, so 1536 bytes is 1.5 Kb, printed with two decimals.
        assertEquals("1.50 Kb", ImageGridAdpater.getStringSizeLengthFile(1536));
        assertEquals("3.00 Mo", ImageGridAdpater.getStringSizeLengthFile(3 * kb * kb));
        assertEquals("2.00 Go", ImageGridAdpater.getStringSizeLengthFile(2 * kb * kb * kb));
        // 1024^4 bytes is past the Go range and yields no text.
        assertEquals("", ImageGridAdpater.getStringSizeLengthFile(kb * kb * kb * kb));
    }
}

/*
 * Runs MainActivity's camera controls against a CameraStandIn server that is started fresh for
 * each test on port 7878. The tests then read the server's log of requests and replies, and its
 * streaming, recording and folder state, to check what each control sent. press clicks a control
 * and joins the command threads, so the log is complete before the assertions run. logged and
 * issuedToken pull the requests, the replies and the handshake's token out of that log.
 */
package torvidex.mrtsp.xiomiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import camera.CameraStandIn;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import service.XiaomiCameraService;

/** MainActivity's controls against the camera stand-in on 127.0.0.1 (surefire sets camera.host). */
@RunWith(RobolectricTestRunner.class)
public class CameraControlTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CameraStandIn camera;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // A new server and folder for each test means tokens, files, log and file counter all
        // start empty. tearDown closes the server so the port is free for the next test.
        camera = new CameraStandIn(7878, tmp.newFolder("camera"));
        // This token is static, so without the reset a value from an earlier test would carry
        // over.
        XiaomiCameraService.param_value = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        camera.close();
    }

    private void press(int id) throws InterruptedException {
        press(main, id);
    }

    /** Presses a control and waits until the command thread it started has finished. */
    static void press(Activity main, int id) throws InterruptedException {
        main.findViewById(id).performClick();
        // Joins every live thread whose class is in the service package, waiting up to 5 s for
        // each. A thread that has already ended is not listed, and one that takes longer is left
        // running while the assertions go on.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith("service.")) {
                thread.join(5000);
            }
        }
    }

    /** The logged lines that start with the prefix ("-> " requests, "<- " replies), without it. */
    private List<String> logged(String prefix) {
        List<String> lines = new ArrayList<>();
        for (String line : camera.log()) {
            if (line.startsWith(prefix)) {
                lines.add(line.substring(prefix.length()));
            }
        }
        return lines;
    }

    private String issuedToken() {
        // The first reply is the handshake's. For example, {"rval":0,"msg_id":257,"param":123456}
        // gives "123456". A line without "param" comes back unchanged.
        return logged("<- ").get(0).replaceAll(".*\"param\":(\\d+).*", "$1");
    }

    @Test
    public void streamOnHandsShakesThenStartsTheStreamWithTheIssuedToken() throws Exception {
        press(R.id.stream_on);

        List<String> requests = logged("-> ");
        // There are two requests: a handshake with token 0, then stream on with the token that
        // reply issued.
        assertEquals(2, requests.size());
        assertEquals("{\"msg_id\":257,\"token\":0}", requests.get(0));
        String token = issuedToken();
        assertEquals("{\"msg_id\":259,\"token\":" + token + ",\"param\":\"none_force\"}", requests.get(1));
        assertEquals(token, XiaomiCameraService.param_value);
        assertTrue(camera.streaming());
    }

    @Test
    public void streamOffSendsTheStoredTokenAndStopsTheStream() throws Exception {
        press(R.id.stream_on);
        press(R.id.stream_off);

        List<String> requests = logged("-> ");
        // stream_off sends the token kept in param_value by stream_on. rval 0 shows the token was
        // still valid, and 258 also ends that session on the server.
        assertEquals("{\"msg_id\":258, \"token\": " + issuedToken() + "}", requests.get(requests.size() - 1));
        List<String> replies = logged("<- ");
        assertEquals("{\"rval\":0,\"msg_id\":258}", replies.get(replies.size() - 1));
        assertFalse(camera.streaming());
    }

    @Test
    public void photoControlTakesOnePhotoAndConfirmsWithAToast() throws Exception {
        press(R.id.photo);

        // Only the handshake's reply is answered; the photo's own reply asks for nothing more.
        assertEquals(2, logged("-> ").size());
        // The file counter starts at 1 on each new server, hence photo_0001.
        assertEquals("[photo_0001.jpg]", Arrays.toString(camera.folder().list()));
        assertEquals("Taking a photo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoStopAloneIsRefusedAndStartThenStopGivesOneVideo() throws Exception {
        press(R.id.video_stop);
        List<String> replies = logged("<- ");
        // -14 is NOT_RECORDING, so the stop was sent with a valid token yet made no file.
        assertEquals("{\"rval\":-14,\"msg_id\":514}", replies.get(replies.size() - 1));
        assertEquals(0, camera.folder().list().length);

        press(R.id.video_start);
        assertTrue(camera.recording());
        press(R.id.video_stop);

        assertFalse(camera.recording());
        File[] videos = camera.folder().listFiles();
        assertEquals(1, videos.length);
        assertTrue(videos[0].getName().endsWith(".mp4"));
        // Three presses, each a handshake plus one command, give 3 × 2 = 6 requests.
        assertEquals(6, logged("-> ").size());
    }
}

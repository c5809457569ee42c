/*
 * Each name in the press property is looked up as a view id in the app's package and pressed
 * through CameraControlTest.press. That method waits for the command threads, so the presses run
 * one after another. The try block closes the server afterwards, which frees port 7878.
 */
package torvidex.mrtsp.xiomiyi;

import camera.CameraStandIn;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host: MainActivity launched under Robolectric, against the camera stand-in
 * on 127.0.0.1:7878 (files in target/camera-files), then presses the controls named in -Dpress.
 * Not part of the test run; the README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        try (CameraStandIn camera = new CameraStandIn(7878, new File("target/camera-files"))) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            System.out.println("MainActivity started: " + main.getTitle());
            // If the property is unset, "" splits into one empty name, which is skipped. For
            // example, -Dpress=stream_on,photo presses two controls.
            for (String control : System.getProperty("press", "").split(",")) {
                if (!control.isEmpty()) {
                    // getIdentifier gives 0 for a name that is not an id, and no view has id 0.
                    CameraControlTest.press(main, main.getResources().getIdentifier(control, "id", main.getPackageName()));
                    System.out.println("pressed " + control + ": " + ShadowToast.getTextOfLatestToast());
                }
            }
        }
    }
}

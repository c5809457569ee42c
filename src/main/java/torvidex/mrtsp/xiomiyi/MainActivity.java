/*
 * Builds the launcher from activity_main and sends every control through one onClick. Each of the
 * five camera controls creates a new command object from the service package, starts it and then
 * shows a toast through the GeneralCalls helper made in onCreate. The toast text is fixed per
 * control and is shown whatever the camera later answers. The files and FAQ controls open their
 * screens by explicit intent. folder_path is static and is read by the file screens in their own
 * onCreate, so a new value reaches only screens built after it is set.
 */
package torvidex.mrtsp.xiomiyi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import service.XiaomiCameraService;
import service.XiaomiPhoto;
import service.XiaomiStopStreaming;
import service.XiaomiVideoStart;
import service.XiaomiVideoStop;

/**
 * Launcher screen: one button for each camera command, and the ways into the file browser and the
 * FAQ.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * The folder the file browser lists; it ends with a separator because the adapter appends
     * file names to it.
     */
    public static String folder_path =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/";

    private GeneralCalls calls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // This must exist before the first click, because onClick calls it for every camera
        // control.
        calls = new GeneralCalls(this);

        // Every id here must be in activity_main. For a missing one, findViewById gives null and
        // the loop throws.
        int[] buttons = {R.id.stream_on, R.id.stream_off, R.id.photo, R.id.video_start,
                R.id.video_stop, R.id.files, R.id.faq};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stream_on:
                // A new object is made on each press, so nothing here stops two quick presses from
                // starting two commands.
                new XiaomiCameraService().start();
                calls.showToast("Starting the live stream");
                break;
            case R.id.stream_off:
                new XiaomiStopStreaming().start();
                calls.showToast("Stopping the live stream");
                break;
            case R.id.photo:
                new XiaomiPhoto().start();
                calls.showToast("Taking a photo");
                break;
            case R.id.video_start:
                new XiaomiVideoStart().start();
                calls.showToast("Starting the video");
                break;
            case R.id.video_stop:
                new XiaomiVideoStop().start();
                calls.showToast("Stopping the video");
                break;
            case R.id.files:
                startActivity(new Intent(this, FileView.class));
                break;
            case R.id.faq:
                startActivity(new Intent(this, Faq_View.class));
                break;
        }
    }
}

/*
 * Shows the FAQ layout under the action bar title "FAQ" and turns two text views into links.
 * Tapping one passes an https address to goToUrl; tapping the other passes an rtsp stream address.
 * goToUrl hands either one to whatever installed app can view it, or shows a toast when none can.
 */
package torvidex.mrtsp.xiomiyi;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class Faq_View extends Activity {

    private TextView text1,text2,text9,text7;
    public static String fontPath_title_main = "Calibri.ttf";
    private Typeface tf_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.faq_simple);

        ActionBar bar = getActionBar();
        tf_main = Typeface.createFromAsset(getAssets(), fontPath_title_main);
        bar.setTitle("FAQ");
        text1 = findViewById(R.id.txt1);
        text2 = findViewById(R.id.txt1);
        text9 = findViewById(R.id.txt9);
        text7 = findViewById(R.id.txt7);

        text9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToUrl("https://info@vendor.example");
            }
        });

        text7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fixed address, so this link does not follow the camera.host property that the
                // camera threads read.
                goToUrl("rtsp://192.168.42.1/live");
            }
        });
    }

    /**
     * When no installed app can view the URI, a toast says so.
     */
    private void goToUrl (String url) {
        Uri uriUrl = Uri.parse(url);
        // ACTION_VIEW lets Android choose an app by the URI's scheme, so the rtsp link needs an
        // installed player that accepts rtsp, not a browser.
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        try {
            startActivity(launchBrowser);
        } catch (ActivityNotFoundException e) {
            new GeneralCalls(this).showToast("No app can open " + url);
        }
    }
}

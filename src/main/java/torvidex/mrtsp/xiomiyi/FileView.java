/*
 * Serves as a chooser between photos and videos. The image view and the text view for photos both
 * start the Photos activity, and the pair for videos both start Videos. The options menu's back
 * item and the back key both lead to MainActivity. Only the back key also finishes this screen.
 */
package torvidex.mrtsp.xiomiyi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

public class FileView extends Activity {
    private ImageButton open,share,cancel;
    private ImageView img,vid,image;
    private TextView images_view,videos_view;
    private File file;
    private ListView mListview;
    private FileView context;
    public String item;
    List<String> listdataitem;
    private Typeface tf_main2;
    private String file_path,fullfilename,fullfilepath;
    private String fontPath_title_main2 = "ERASBD.ttf";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_file_view);

        images_view = findViewById(R.id.image_text);
        videos_view = findViewById(R.id.video_text);
        img = findViewById(R.id.img);
        vid = findViewById(R.id.vid);

        // The icon and its caption get the same target, so the user can tap either.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
           public void onClick(View v) {
               startActivity(new Intent(FileView.this,Photos.class));
            }
            });

        vid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FileView.this,Videos.class));
            }
        });

        images_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FileView.this,Photos.class));
            }
        });

        videos_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FileView.this,Videos.class));
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_file_view,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, handled or not, is reported consumed, because true is returned after the
        // switch.
        switch (item.getItemId())
        {
            case R.id.back:
                // Starts MainActivity while this screen stays on the back stack, unlike the back
                // key path.
                startActivity(new Intent(this, MainActivity.class));
                break;
        }
        return true;
    }

     @Override
    public void onBackPressed() {
        // The default back handling already finishes this activity. MainActivity is then started
        // with a plain intent, so whether a new instance appears depends on its declared launch
        // mode.
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


}

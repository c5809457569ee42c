/*
 * Shows one image full size. The "file_path" extra gives the title, by file name only, and the
 * bitmap decoded from that path fills the photo view.
 */
package torvidex.mrtsp.xiomiyi;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the file whose absolute path comes in the "file_path" extra.
 */
public class PhotoView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_view);

        // The extra must be set. Without it the path is null and new File throws.
        File file = new File(getIntent().getStringExtra("file_path"));
        setTitle(file.getName());
        ((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
    }
}

/*
 * Lists the folder once in onCreate and keeps the names whose lower-cased ending is in endings. It
 * sorts those names and hands them to ImageGridAdpater for the grid.
 */
package torvidex.mrtsp.xiomiyi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Grid of the photos in MainActivity.folder_path; Videos lists its own kind of file the same way.
 */
public class Photos extends Activity {

    /** Endings, in lower case, of the files this grid lists. */
    String[] endings = {".jpg", ".jpeg", ".png"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_grid);

        // The adapter joins each name to folder_path, so only names are listed.
        ArrayList<String> names = new ArrayList<String>();
        // list() gives null for a folder that is missing or unreadable, and the grid then stays
        // empty.
        String[] files = new File(MainActivity.folder_path).list();
        if (files != null) {
            for (String name : files) {
                for (String ending : endings) {
                    if (name.toLowerCase().endsWith(ending)) {
                        names.add(name);
                        // Stopping at the first match adds each name only once.
                        break;
                    }
                }
            }
        }
        // This is natural String order, so upper case sorts first: "Z.jpg" comes before "a.jpg".
        Collections.sort(names);

        GridView grid = findViewById(R.id.grid);
        grid.setAdapter(new ImageGridAdpater(this, names));
    }
}

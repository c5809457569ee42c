/*
 * This is Photos' grid for ".mp4" only. The constructor replaces endings before onCreate reads it.
 */
package torvidex.mrtsp.xiomiyi;

/**
 * Grid of the videos in MainActivity.folder_path.
 */
public class Videos extends Photos {

    public Videos() {
        endings = new String[]{".mp4"};
    }
}

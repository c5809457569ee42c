/*
 * Feeds a grid with one cell per name in pathList, each resolved by appending it to
 * MainActivity.folder_path. A cell shows a 100×100 center-cropped thumbnail loaded by Glide, and a
 * tap opens PhotoView with the file's absolute path. A long press shows a properties dialog with
 * the modified date and time, size and extension. Its delete button leads to a confirmation; on
 * yes the file is deleted, and only if it is then gone is its name removed from pathList and the
 * grid refreshed. pathList is the caller's list object, so those removals change it too.
 */
package torvidex.mrtsp.xiomiyi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ImageGridAdpater extends BaseAdapter{

    LayoutInflater inflater;
    /**
     * The latest properties dialog; one field shared by all cells, so each long press replaces the
     * reference.
     */
    Dialog dialog;

    /**
     * Names are joined to MainActivity.folder_path with no separator added. For example, a folder
     * path ending in "/" plus "a.jpg" gives a path ending in "/a.jpg", so the folder path or the
     * names must supply the slash.
     */
    ArrayList<String> pathList;
    Context context;

    public ImageGridAdpater(Context context, ArrayList<String> pathList) {
        this.pathList=pathList;
        this.context=context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count follows pathList directly, so removing a name and calling notifyDataSetChanged
        // shrinks the grid by one cell.
        return pathList.size();
    }

    @Override
    public Object getItem(int position) {
        return pathList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an earlier entry is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // A new cell is inflated only when no recycled view is offered. The ViewHolder kept as the
        // tag spares the findViewById call on reuse.
        if(convertView==null)
        {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the root layout_ attributes in grid_item are not
            // applied.
            convertView =  inflater.inflate(R.layout.grid_item,null);

            viewHolder.imageView = convertView.findViewById(R.id.imageview1);

            convertView.setTag(viewHolder);

        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        final File file = new File(MainActivity.folder_path+pathList.get(position));

        Log.e("imagepath",pathList.get(position)+"file path " +file.getAbsolutePath());
        // Listeners are set again on every bind, so a recycled cell's listeners always refer to
        // its current position and file.
        viewHolder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                dialog = new Dialog(context);

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(R.layout.file_property_dialog);

                TextView title = dialog.findViewById(R.id.title);

                TextView imgDate_header = dialog.findViewById(R.id.imgDate_header);

                TextView imgDate = dialog.findViewById(R.id.imgDate);

                TextView imgTime = dialog.findViewById(R.id.imgTime);

                TextView imgSize_header = dialog.findViewById(R.id.imgSize_header);

                TextView imgSize = dialog.findViewById(R.id.imgSize);

                TextView imgName_header = dialog.findViewById(R.id.imgName_header);

                TextView imgName = dialog.findViewById(R.id.imgName);

                Button delete = dialog.findViewById(R.id.delete);
                Button ok = dialog.findViewById(R.id.ok);

                GeneralCalls calls = new GeneralCalls(context);
                title.setTypeface(calls.getCalibriB());
                imgDate_header.setTypeface(calls.getCalibriL());
                imgDate.setTypeface(calls.getCalibriL());
                imgSize_header.setTypeface(calls.getCalibriL());
                imgSize.setTypeface(calls.getCalibriL());
                imgName_header.setTypeface(calls.getCalibriL());
                imgName.setTypeface(calls.getCalibriL());
                imgTime.setTypeface(calls.getCalibriL());
                delete.setTypeface(calls.getCalibriB());
                ok.setTypeface(calls.getCalibriB());

                File file =
                        new File(MainActivity.folder_path+pathList.get(position));
                // A missing file reports lastModified 0, so the dialog then shows the epoch in the
                // device's time zone.
                Date lastdate = new Date(file.lastModified());
                // SimpleDateFormat uses the default locale and time zone; a file modified at
                // 14:05:09 on 3 March 2021 shows 03-03-2021 and 14:05:09.
                String date = new SimpleDateFormat("dd-MM-yyyy")
                        .format(lastdate);
                String times = new SimpleDateFormat("HH:mm:ss")
                        .format(lastdate);

                imgDate.setText(date);
                imgTime.setText(times);
                Log.e("fileLength",file.length()+"");
                Log.e("fileLength", " converted " + getStringSizeLengthFile(file.length()));
                // The byte count goes through getStringSizeLengthFile, e.g. 2,621,440 bytes
                // becomes 2.50 Mo.
                imgSize.setText(getStringSizeLengthFile(file.length()));
                String fullPath = file.getAbsolutePath();
                // The extension is whatever follows the last dot in the whole path, e.g.
                // ".../IMG_01.JPG" gives .JPG. With no dot at all, lastIndexOf returns -1 and
                // substring(0) shows the entire path after the dot.
                int dot = fullPath.lastIndexOf(".");
                String ext = fullPath.substring(dot+1);
                imgName.setText("."+ext);


                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();

                    }
                });

                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The properties dialog is closed before the confirmation opens.
                        dialog.dismiss();

                        // This local dialog shadows the field, so the confirmation is never stored
                        // in it.
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        dialog.setContentView(R.layout.confirm_dialog);

                        TextView title = dialog.findViewById(R.id.title);

                        Button yes = dialog.findViewById(R.id.yes);
                        Button no = dialog.findViewById(R.id.no);

                        title.setText("Are you sure you want to delete?");

                        GeneralCalls calls = new GeneralCalls(context);
                        title.setTypeface(calls.getCalibriB());
                        yes.setTypeface(calls.getCalibriB());
                        no.setTypeface(calls.getCalibriB());

                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The path is rebuilt from the position captured when the cell was
                                // bound.
                                File file =
                                        new File(MainActivity.folder_path+pathList.get(position));

                                    // The entry leaves the grid only once the file is gone.
                                    Log.e("filedelete",file.delete()+"");
                                    if (!file.exists()) {
                                        // remove(int) shifts later names down one place.
                                        // notifyDataSetChanged then rebinds the cells so their
                                        // captured positions match again.
                                        pathList.remove(position);
                                        notifyDataSetChanged();
                                    } else {
                                        new GeneralCalls(context).showToast("Could not delete " + file.getName());
                                    }

                                // The confirmation closes whether the delete succeeded or not.
                                dialog.dismiss();

                            }
                        });

                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialog.dismiss();

                            }
                        });

                        dialog.show();

                    }
                });


                dialog.show();

                Log.e("hiii","called");

                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });

        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(context, PhotoView.class);
                // NEW_TASK lets the start succeed even when context is not an Activity, as Android
                // requires for such contexts.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // PhotoView receives the absolute path under the extra key "file_path".
                i.putExtra("file_path",file.getAbsoluteFile().toString());
                context.startActivity(i);

            }
        });

        // The blank_camera2 drawable shows until the thumbnail is ready. An exception while
        // starting the load is printed, and the cell is still returned.
        try {
            Glide.with(context).load(Uri.fromFile(file))
                    .centerCrop().placeholder(R.drawable.blank_camera2).crossFade()
                    .override(100, 100).into(viewHolder.imageView);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return convertView;
    }

    private class ViewHolder
    {
        ImageView imageView;
        TextView imgName, imgDate;
    }

    private void openScreenshot(File imageFile) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(imageFile);
        intent.setDataAndType(uri, "image/*");
        context.startActivity(intent);

    }

    /**
     * Formats a byte count with two decimals in binary units: below 1024² bytes in Kb, below 1024³
     * in Mo, below 1024⁴ in Go. For example, 1536 gives 1.50 Kb and 0 gives 0.00 Kb. The long is
     * divided as a float, and DecimalFormat follows the default locale, so the decimal mark may be
     * a comma.
     */
    public static String getStringSizeLengthFile(long size) {

        DecimalFormat df = new DecimalFormat("0.00");

        float sizeKb = 1024.0f;
        float sizeMo = sizeKb * sizeKb;
        float sizeGo = sizeMo * sizeKb;
        float sizeTerra = sizeGo * sizeKb;


        if(size < sizeMo)
            return df.format(size / sizeKb)+ " Kb";
        else if(size < sizeGo)
            return df.format(size / sizeMo) + " Mo";
        else if(size < sizeTerra)
            return df.format(size / sizeGo) + " Go";

        // Reached only for sizes of 1024⁴ bytes (1,099,511,627,776) or more, which therefore
        // display as an empty string.
        return "";
    }
}

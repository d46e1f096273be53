/*
 * Lists video files as rows with a thumbnail, name, modified date and duration. Tapping the
 * thumbnail or the info area plays the file, the share icon offers it to other apps, and the
 * settings icon opens a rename or delete menu. Rename and delete act on the file in storage, then
 * update the shared list, call notifyDataSetChanged and ask the media scanner to rescan the
 * affected paths. The menu actions locate the file by the row position captured in getView.
 */
package com.ixrevo.hd.downloader.controller.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixrevo.hd.downloader.R;
import com.ixrevo.hd.downloader.controller.util.FileUtils;
import com.ixrevo.hd.downloader.controller.util.VideoControl;
import com.ixrevo.hd.downloader.model.VideoFile;
import com.ixrevo.hd.downloader.view.DownloadActivity;

import java.io.File;
import java.util.ArrayList;

public class ListViewDownloadAdapter extends BaseAdapter {

    /**
     * Typed as DownloadActivity rather than a plain Context because play calls its
     * showInterstitialAds.
     */
    private DownloadActivity context;
    private ArrayList<VideoFile> listItems;
    private LayoutInflater layoutInflater;
    /**
     * Holds the most recently shown settings menu, so a menu choice can dismiss it. Each
     * dialogSetting call replaces it.
     */
    private Dialog dialog;

    public ListViewDownloadAdapter(DownloadActivity context, ArrayList<VideoFile> listItems) {
        this.listItems = listItems;
        this.context = context;
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.listview_downloaded_layout, null);
            holder = new ViewHolder();

            holder.iv_studio_thumb = view.findViewById(R.id.iv_studio_thumb);
            holder.ll_studio_info = view.findViewById(R.id.ll_studio_info);
            holder.tv_studio_name = view.findViewById(R.id.tv_studio_name);
            holder.tv_studio_date = view.findViewById(R.id.tv_studio_date);
            holder.tv_studio_duration = view.findViewById(R.id.tv_studio_duration);
            holder.iv_studio_share = view.findViewById(R.id.iv_studio_share);
            holder.iv_studio_settings = view.findViewById(R.id.iv_studio_settings);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final VideoFile file = listItems.get(i);
        // The thumbnail is loaded from the file path on every bind, because a recycled row would
        // otherwise still show the previous file's image.
        Glide.with(context).load(file.getPath()).into(holder.iv_studio_thumb);
        holder.tv_studio_name.setText(file.getNameByLength(30));
        holder.tv_studio_date.setText(file.getLastModifiedString());
        holder.tv_studio_duration.setText(VideoControl.getDurationInSecond(file.getDuration()));

        // Listeners are reattached on every bind, so a recycled row acts on the file now at its
        // position rather than the one it showed before.
        holder.iv_studio_thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play(file);
            }
        });

        holder.ll_studio_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play(file);
            }
        });

        holder.iv_studio_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(file.getPath());
            }
        });

        holder.iv_studio_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the position is passed. The rename and delete paths look the file up again
                // in listItems by that index.
                dialogSetting(i);
            }
        });


        return view;
    }

    /**
     * Builds a two-row menu whose click positions follow the items array: 0 is rename and 1 is
     * delete.
     */
    private void dialogSetting(final int idItem) {
        ListView listSettings = new ListView(context);
        String[] items = new String[]{context.getResources().getString(R.string.rename), context.getResources().getString(R.string.delete)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items);
        listSettings.setAdapter(adapter);

        listSettings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position,
                                    long id) {
                switch (position) {
                    case 0:
                        dialogNewName(idItem);
                        // The menu is dismissed after the rename dialog is opened, and that dialog
                        // lives on independently of the menu.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        break;
                    case 1:
                        delete(idItem);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        break;
                }
            }
        });

        AlertDialog.Builder alertadd = new AlertDialog.Builder(context);
        alertadd.setCancelable(true);
        alertadd.setView(listSettings);
        dialog = alertadd.create();
        dialog.show();
    }

    /**
     * Builds the new path from the old directory, the new name and the stored type. For example,
     * "/sdcard/Movies/clip.mp4" with newname "trip" and type "mp4" becomes
     * "/sdcard/Movies/trip.mp4". With no "/" in the path, lastIndexOf gives -1, so the prefix is
     * empty.
     */
    private void rename(int id, String newname) {
        String oldName = listItems.get(id).getName();
        String oldPath = listItems.get(id).getPath();
        String type = listItems.get(id).getType();

        File from = new File(oldPath);

        String newPath = oldPath.substring(0, oldPath.lastIndexOf("/") + 1) + newname + "." + type;

        Log.i("myLog", newPath);
        File to = new File(newPath);

        // File.renameTo reports failure by returning false rather than throwing, and would replace
        // another file of the new name, so such a name is refused unless it differs only in case
        // (the same file on case-blind storage). Either way only a toast is shown.
        if ((!to.exists() || newPath.equalsIgnoreCase(oldPath)) && from.renameTo(to)) {
            // The in-memory item is changed only after renameTo succeeds, so the list never names
            // a file that does not exist.
            listItems.get(id).setName(newname);
            listItems.get(id).setPath(newPath);
            notifyDataSetChanged();
            Toast.makeText(context, context.getResources().getString(R.string.rename) + " " + oldName + " to " + newname, Toast.LENGTH_SHORT).show();

            // Both paths are passed so the media scanner sees the old entry gone and the new file
            // present.
            MediaScannerConnection.scanFile(context, new String[]{oldPath, newPath}, null, null);

        } else {
            Toast.makeText(context, context.getResources().getString(R.string.cannot_rename) + " " + oldName + " to " + newname, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for a name without an extension, because rename appends "." plus the type itself. Input
     * is trimmed, and a blank result only shows a warning. The dialog closes in either case.
     */
    private void dialogNewName(final int id) {
        LinearLayout llRename = new LinearLayout(context);
        llRename.setPadding(10, 15, 10, 15);
        llRename.setOrientation(LinearLayout.VERTICAL);

        final EditText etRename = new EditText(context);
        etRename.setHint("New name...");
        etRename.setBackgroundResource(R.drawable.bg_edittext);
        etRename.setTextColor(context.getResources().getColor(R.color.black));
        etRename.setPadding(5, 10, 5, 10);
        llRename.addView(etRename);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setView(llRename);

        builder.setPositiveButton(context.getResources().getString(R.string.rename), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String newName = etRename.getText().toString();
                newName = newName.trim();
                if (!newName.equals("")) {
                    rename(id, newName);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.war_new_name), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        // This local variable shadows the field, so the field keeps pointing at the settings menu
        // rather than this dialog.
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The row is removed only when FileUtils.deleteFile reports success. Removing by index shifts
     * later rows up one, and notifyDataSetChanged rebinds them, so their listeners pick up the new
     * positions.
     */
    private void delete(int id) {
        String fileName = listItems.get(id).getName();
        String filePath = listItems.get(id).getPath();
        if (FileUtils.deleteFile(filePath)) {

            MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);

            listItems.remove(id);
            notifyDataSetChanged();
            Toast.makeText(context, context.getResources().getString(R.string.delete) + " " + fileName, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.cannot_delete) + fileName, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    private static class ViewHolder {
        ImageView iv_studio_thumb, iv_studio_share, iv_studio_settings;
        LinearLayout ll_studio_info;
        TextView tv_studio_name;
        TextView tv_studio_date;
        TextView tv_studio_duration;
    }

    private void play(VideoFile file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(file.getPath())), "video/*");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.cannot_open), Toast.LENGTH_SHORT).show();
        }
        context.showInterstitialAds();
    }

    /**
     * Sends the file as an EXTRA_STREAM file URI, wrapped in a chooser so the user picks the
     * receiving app.
     */
    private void share(String path) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        sharingIntent.setType("video/*");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(sharingIntent, "Share using..."));
    }
}

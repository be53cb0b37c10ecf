/*
 * Lists the readable, non-hidden subfolders of one current folder for a ListView, folders first
 * and then by path, and lets a tap descend into the tapped folder. Every move goes through
 * fillFileListFromFolder: it sets currentFolder, tells the OnNavigatedListener the icon, label and
 * whether up is possible, refills fileList and notifies the list. goToUpLevel and
 * refreshCurrentFolder build on currentFolder, so one fill must have run first. At "/",
 * goToUpLevel returns false so the caller can close instead.
 */
package com.torvibex.sharpsquare.features.settings.folderpick;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatDrawableManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvibex.core.util.StorageUtil;
import com.torvibex.core.util.Toaster;
import com.torvibex.sharpsquare.App;
import com.torvibex.sharpsquare.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileExploringAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    public static final String TAG = "FileExploringAdapter";
    /**
     * The root is recognized by File.equals, which compares paths, so only a folder whose path is
     * exactly "/" counts.
     */
    public static final File ROOT_FILE = new File("/");
    private static final String FOLDER_HIDE_ASEC = "asec";
    private static final String FOLDER_HIDE_OBB = "obb";

    /**
     * Refilled in place by fillFileListFromFolder; getCount, getItem and getView read it by
     * position.
     */
    private List<File> fileList = new ArrayList<>();
    private LayoutInflater inflater;
    private OnNavigatedListener onNavigatedListener;
    private FileFilter listFilter;
    /**
     * Null until the first fill; unchanged when a fill is refused because storage is not mounted.
     */
    private File currentFolder;

    public FileExploringAdapter(Context context, OnNavigatedListener onNavigatedListener) {
        inflater = LayoutInflater.from(context);
        this.onNavigatedListener = onNavigatedListener;
        // The folder filter is the only one set, so every listed entry is a directory.
        listFilter = folderFilter;
    }

    @Override
    public int getCount() {
        return fileList.size();
    }

    @Override
    public File getItem(int position) {
        return fileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public File getCurrentFolderFile() {
        return currentFolder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final File file = fileList.get(position);
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_file_exploring, parent, false);
            holder.fileIconImageView = convertView.findViewById(R.id.fileIconImageView);
            holder.fileNameTextView = convertView.findViewById(R.id.fileNameTextView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With folderFilter every entry is a directory, so every row, new or recycled, gets the
        // folder icon.
        if (file.isDirectory()) {
            final Drawable folderIcon = AppCompatDrawableManager.get().getDrawable(convertView.getContext(), R.drawable.ic_folder_24dp);
            holder.fileIconImageView.setImageDrawable(folderIcon);
        }

        holder.fileNameTextView.setText(file.getName());

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Descends into the tapped folder; the position indexes fileList as it was last filled.
        fillFileListFromFolder(fileList.get(position));
    }

    public boolean goToUpLevel() {
        final boolean result;
        if (currentFolder.equals(ROOT_FILE)) {
            result = false; // already at root, there is no upper level
        } else {
            fillFileListFromFolder(currentFolder.getParentFile());
            result = true;
        }
        return result;
    }

    /**
     * When storage is not mounted, only a toast is shown and currentFolder, the list and the
     * action bar keep their state. Otherwise the listener hears of the move before the listing is
     * read; at the root it gets the launcher icon, the app name and no up arrow.
     */
    public void fillFileListFromFolder(File folder) {
        if (!StorageUtil.isMediaStorageMounted()) {
            Toaster.showLong(R.string.error_message_storage_unavailable);
        } else {
            currentFolder = folder;
            if (currentFolder.equals(ROOT_FILE)) {
                onNavigatedListener.onNavigated(R.mipmap.ic_launcher, App.get().getString(R.string.app_name), false);
            } else {
                onNavigatedListener.onNavigated(R.drawable.ic_folder_24dp, currentFolder.getName(), true);
            }
            fileList.clear();
            // listFiles returns null when the folder cannot be listed, for example when it is not
            // a directory or an I/O error occurs; the list then stays empty.
            File[] files = folder.listFiles(listFilter);
            if (files != null) {
                Collections.addAll(fileList, files);
                Collections.sort(fileList, fileComparator);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Relists the current folder, picking up folders created or removed since the last fill.
     */
    public void refreshCurrentFolder() {
        fillFileListFromFolder(getCurrentFolderFile());
    }

    private static class ViewHolder {
        private ImageView fileIconImageView;
        private TextView fileNameTextView;
    }

    public interface OnNavigatedListener {
        /**
         * isUpEnabled is false only for the root.
         */
        void onNavigated(int iconResourceId, String labelString, boolean isUpEnabled);
    }

    // Directories first, then by path
    public static final Comparator<File> fileComparator = new Comparator<File>() {
        @Override
        public int compare(File file1, File file2) {
            if (file1.isDirectory() && !file2.isDirectory()) {
                return -1;
            } else if (!file1.isDirectory() && file2.isDirectory()) {
                return 1;
            } else {
                // For two folders, or two files, File.compareTo orders by path string; on Unix
                // this is case-sensitive, so "/a/Zeta" sorts before "/a/alpha".
                return file1.compareTo(file2);
            }
        }
    };

    public static final FileFilter folderFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            // Plain files, unreadable folders and names starting with '.' are all rejected.
            boolean ok =
                    file.isDirectory() && file.canRead() && file.getName().charAt(0) != '.';

            // Only direct children of "/" are checked against the hidden names: "/obb" is dropped,
            // while "/sdcard/obb" is kept because its parent is "/sdcard".
            if (ok && file.getParentFile().equals(ROOT_FILE)) {
                String name = file.getName();
                ok = !(FileExploringAdapter.FOLDER_HIDE_ASEC.equals(name) ||
                       FileExploringAdapter.FOLDER_HIDE_OBB.equals(name));
            }

            return ok;
        }
    };
}

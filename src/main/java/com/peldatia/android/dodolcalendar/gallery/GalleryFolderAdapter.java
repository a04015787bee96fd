/*
 * Backs a list of photo folders: each row shows the folder's first thumbnail and the last segment
 * of the folder name, plus the checked count and a highlighted selector when some of its images
 * are checked. Rows are bound in getView from shared FolderData objects, and thumbnails are
 * decoded off the UI thread by a GalleryImageLoader the adapter owns. The selection methods act on
 * the folder picked by setCurrentPosition, so that call must come first. Each of them then edits
 * checkedCount and redraws through notifyDataSetChanged.
 */
package com.peldatia.android.dodolcalendar.gallery;

import android.content.Context;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.util.GalleryUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryFolderAdapter extends BaseAdapter {

    private final String TAG = "GalleryImageAdapter";

    Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * Row sizes, recomputed from the parent's width whenever a new row is inflated.
     */
    private int mMaxWidth = 0;
    private int mMaxHeight = 0;

    public GalleryImageLoader imageLoader;
    /**
     * The constructor replaces this with the caller's own list object, so clear() empties the
     * caller's list too.
     */
    List<GalleryUtil.FolderData> folderList = new ArrayList<GalleryUtil.FolderData>();
    /**
     * Stays -1 until setCurrentPosition is called; setSelectedZero and setSelectedCount index the
     * list with it.
     */
    private int currentPosition = -1;

    /**
     * Thumbnails are decoded at about 30% of display width: a 1080-pixel-wide display gives 864
     * for mMaxWidth and 324 for the loader. bg_transparent shows while a load is pending.
     */
    public GalleryFolderAdapter(Context c, List<GalleryUtil.FolderData> li, boolean forConfig) {
        mContext = c;
        folderList = li;

        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        mMaxWidth = (int) (display.getWidth() * 0.8);
        int imageMaxSize = (int) (display.getWidth() * 0.3);
        imageLoader = new GalleryImageLoader(mContext, imageMaxSize, R.drawable.bg_transparent);
    }

    /**
     * Also blanks every ImageView the loader still tracks; the view is not notified here.
     */
    public void clear() {
        folderList.clear();
        imageLoader.clearMemoryCache();
    }

    @Override
    public int getCount() {
        return (folderList != null) ? folderList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // An index outside the list throws rather than returning null.
        return (folderList != null) ? folderList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder = null;

        // Sizes are taken from the parent only when a row is inflated: a 1000-pixel parent gives
        // mMaxWidth 800 and a row height of 400. Recycled rows keep the height they were built
        // with.
        if (convertView == null) {
            mMaxWidth = (int) (parent.getWidth() * 0.8);
            mMaxHeight = (int) (mMaxWidth * 0.5);

            convertView = mLayoutInflater.inflate(R.layout.gallery_folder_item, null);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, mMaxHeight);
            convertView.setLayoutParams(params);

            holder = new ImageViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.image_item);
            holder.folderName = (TextView) convertView.findViewById(R.id.image_folder_name_text);
            holder.selector = (ImageView) convertView.findViewById(R.id.selected_background);

            // The holder lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        // Reset first because a recycled row may still show the highlighted selector of the folder
        // it displayed before.
        holder.selector.setImageResource(R.drawable.gallery_image_unselector);
        if (folderList != null && folderList.size() > 0) {
            GalleryUtil.FolderData folderData = folderList.get(position);

            File f = new File(folderData.firstThumbnail.data);
            // Passing the thumbnail info lets the loader use the MediaStore thumbnail and the
            // image's orientation; logoId 0 shows the placeholder until the bitmap arrives.
            imageLoader.displayImage(Uri.fromFile(f).toString(), holder.thumbnail, 0, folderData.firstThumbnail);

            String folderText = folderData.name;
            // Keeps only the last path segment, so "/sdcard/DCIM/Camera" becomes "Camera". A name
            // with no slash is kept whole because lastIndexOf returns -1.
            folderText = folderText.substring(folderText.lastIndexOf("/") + 1);

            // With 3 checked images the label becomes "Camera (3)".
            if (folderData.checkedCount > 0) {
                holder.selector.setImageResource(R.drawable.gallery_image_selector);
                folderText = folderText + " (";
                folderText = folderText + folderData.checkedCount;
                folderText = folderText + ")";
            }

            holder.folderName.setText(folderText);
        }

        return convertView;
    }

    public void setImages(String folderPath) {

        notifyDataSetChanged();
    }

    /**
     * Requires setCurrentPosition to have been called with a valid index; the initial -1 makes get
     * throw.
     */
    public void setSelectedZero() {
        GalleryUtil.FolderData folderData = folderList.get(currentPosition);
        folderData.checkedCount = 0;
        
        notifyDataSetChanged();
    }
    
    /**
     * No range check here; an invalid index only fails later, in the setSelected methods.
     */
    public void setCurrentPosition(int idx){
        currentPosition = idx;
    }

    /**
     * Same precondition as setSelectedZero: currentPosition must index an existing folder.
     */
    public void setSelectedCount(int count) {
        GalleryUtil.FolderData folderData = folderList.get(currentPosition);
        folderData.checkedCount = count;

        notifyDataSetChanged();
    }

    private class ImageViewHolder {
        ImageView thumbnail;
        ImageView selector;
        TextView folderName;
    }

}

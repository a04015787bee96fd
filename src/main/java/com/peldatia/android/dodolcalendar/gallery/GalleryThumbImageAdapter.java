/*
 * Backs a grid of image thumbnails from which the user checks images; it keeps its own copy of the
 * ThumbImageInfo list and grows it through addAllItem. Each bound cell asks the owned
 * GalleryImageLoader for the file's bitmap and shows the highlighted selector when the item's
 * checkedState is set. setSelectedItemPosition toggles that flag and redraws. getSelectedCount and
 * getSelectedImages scan the whole list, so their results follow list order and take time in
 * proportion to its size.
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

import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.util.GalleryUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryThumbImageAdapter extends BaseAdapter {

    private final String TAG = "GalleryThumbImageAdapter";
    
    Context mContext;
    private LayoutInflater mLayoutInflater;

    List<GalleryUtil.ThumbImageInfo> imageList = new ArrayList<GalleryUtil.ThumbImageInfo>();

    private int mMaxWidth = 0;
    private int mMaxHeight = 0;

    public GalleryImageLoader imageLoader;

    /**
     * Copies the given items into the adapter's own list, so later additions to the caller's list
     * do not show here. The item objects themselves are shared, so checkedState changes are
     * visible to the caller. The decoding width is 80% of display width, 864 on a 1080-pixel
     * display, with bg_addphoto as the placeholder.
     */
    public GalleryThumbImageAdapter(Context c, List<GalleryUtil.ThumbImageInfo> li, boolean forConfig) {
        mContext = c;
        imageList.addAll(li);

        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        mMaxWidth = (int) (display.getWidth() * 0.8);
        imageLoader = new GalleryImageLoader(mContext, mMaxWidth, R.drawable.bg_addphoto);
    }

    /**
     * Drops all items and cached bitmaps without notifying the view.
     */
    public void clear() {
        imageList.clear();
        imageLoader.clearMemoryCache();
    }

    @Override
    public int getCount() {
        return (imageList != null) ? imageList.size() : 0;
    }

    /**
     * Appends after the existing items, in the given order, and redraws.
     */
    public void addAllItem(List<GalleryUtil.ThumbImageInfo> list) {
    	
    	imageList.addAll(list);
    	
    	notifyDataSetChanged();
    }
    
    @Override
    public Object getItem(int position) {
        return (imageList != null) ? imageList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder = null;

        // When a cell is inflated, its height is fixed at half of 80% of the parent's width,
        // giving 400 for a 1000-pixel parent. Recycled cells keep their first height.
        if (convertView == null) {
            mMaxWidth = (int) (parent.getWidth() * 0.8);
            mMaxHeight = (int) (mMaxWidth * 0.5);

            convertView = mLayoutInflater.inflate(R.layout.gallery_image_item, null);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, mMaxHeight);
            convertView.setLayoutParams(params);

            holder = new ImageViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.image_item);
            holder.selector = (ImageView) convertView.findViewById(R.id.selected_background);

            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        // Reset on every bind so a recycled cell does not keep another image's highlight.
        holder.selector.setImageResource(R.drawable.gallery_image_unselector);
        
        // 이미지 로딩
        GalleryUtil.ThumbImageInfo thumbImageInfo = (GalleryUtil.ThumbImageInfo) getItem(position);
        if (thumbImageInfo != null) {
            File f = new File(thumbImageInfo.data);

            // Requests are keyed by the file URI string, so the same file in two cells shares one
            // cached bitmap.
            imageLoader.displayImage(Uri.fromFile(f).toString(), holder.thumbnail, 0, thumbImageInfo);

            if (thumbImageInfo.checkedState == true) {
                holder.selector.setImageResource(R.drawable.gallery_image_selector);
            }
        }

        return convertView;
    }

    public void setImages(String folderPath) {

        notifyDataSetChanged();
    }

    /**
     * Flips the item's flag and returns the new state, so an unchecked image that becomes checked
     * returns true. An out-of-range position throws.
     */
    public boolean setSelectedItemPosition(int position) {

        GalleryUtil.ThumbImageInfo img = imageList.get(position);
        img.checkedState = !img.checkedState;

        notifyDataSetChanged();
        
        return img.checkedState;
    }
    
    public int getSelectedCount(){
        int cnt = 0;
        
        for (GalleryUtil.ThumbImageInfo img : imageList) {
            if (img.checkedState == true) {
                cnt++;
            }
        }
        
        return cnt;
    }
    

    /**
     * Returns a new list holding the same objects, so editing their flags changes the adapter's
     * items.
     */
    public List<GalleryUtil.ThumbImageInfo> getSelectedImages() {
        List<GalleryUtil.ThumbImageInfo> images = new ArrayList<GalleryUtil.ThumbImageInfo>();

        for (GalleryUtil.ThumbImageInfo img : imageList) {
            if (img.checkedState == true) {
                images.add(img);
            }
        }

        return images;
    }

    /**
     * Only clears the flags; visible cells keep their highlight until notifyDataSetChanged is
     * called or they are rebound.
     */
    public void setSelectedZero() {
        for (GalleryUtil.ThumbImageInfo img : imageList) {
            img.checkedState = false;
        }
    }

    private class ImageViewHolder {
        ImageView thumbnail;
        ImageView selector;
    }

	public ArrayList<Integer> getSelectedIdx() {
		return null;
	}
}

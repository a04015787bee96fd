/*
 * Spinner adapter that lists font choices, each entry a "package;asset file;title" string. The
 * constructor resolves each entry's Typeface once, from the "fonts/" asset folder of the named
 * package, and keeps the results in a list aligned by position with the entries. getView shows the
 * title in that typeface, or in the default one when the package could not be found.
 */
package com.peldatia.android.dodolcalendar.widget.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldatia.android.dodolcalendar.R;

import java.util.ArrayList;
import java.util.List;

public class FontFaceListAdapter extends BaseAdapter {

    private List<String> mList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private PackageManager mPackageManager;
    private List<Typeface> mTypefaceList;

    public FontFaceListAdapter(Context ctx, List<String> list) {
        this.mContext = ctx;
        this.mList = list;

        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.mPackageManager = ctx.getPackageManager();

        mTypefaceList = new ArrayList<Typeface>();

        String[] font;
        for (int i = 0; i < list.size(); i++) {
            // For example, "some.pkg;A.ttf;Title" gives the package "some.pkg", the asset
            // "fonts/A.ttf" and the displayed title "Title".
            font = list.get(i).split(";");

            try {
                Resources resources = mPackageManager.getResourcesForApplication(font[0]);
                AssetManager mgr = resources.getAssets();

                mTypefaceList.add(Typeface.createFromAsset(mgr, "fonts/" + font[1]));

            } catch (PackageManager.NameNotFoundException e) {
                // The null placeholder keeps mTypefaceList the same length and order as mList, so
                // getView can index both lists by position.
                mTypefaceList.add(null);
            }

        }

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return (mList.size() > position) ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so only positions tell the items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String[] font = mList.get(position).split(";");

        // Each call inflates a new row and sets the row's view id to its position.
        View view = mLayoutInflater.inflate(R.layout.font_style_spinner_item, null);
        view.setId(position);

        TextView fontStyleItemTitle = (TextView) view.findViewById(R.id.font_style_item_title);
        fontStyleItemTitle.setText(font[2]);
        if (mTypefaceList.get(position) != null) {
            fontStyleItemTitle.setTypeface(mTypefaceList.get(position));
        }

        return view;
    }
}

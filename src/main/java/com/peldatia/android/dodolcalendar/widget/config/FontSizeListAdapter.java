/*
 * Spinner adapter for a theme's font-size options. Each row shows the option's title in one shared
 * typeface, scaled by the option's "fontRatio" config against a base size of 15.
 */
package com.peldatia.android.dodolcalendar.widget.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.util.StringUtils;
import com.peldatia.android.dodolcalendar.widget.CalendarWidgetTheme;

import java.util.List;

public class FontSizeListAdapter extends BaseAdapter {
    private List<CalendarWidgetTheme.SubsetInfo> mList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private PackageManager mPackageManager;
    private Typeface mTypeface;

    public FontSizeListAdapter(Context ctx, List<CalendarWidgetTheme.SubsetInfo> list, Typeface typeface) {
        this.mContext = ctx;
        this.mList = list;
        this.mTypeface = typeface;

        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.mPackageManager = ctx.getPackageManager();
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = mLayoutInflater.inflate(R.layout.font_style_spinner_item, null);

        TextView fontStyleItemTitle = (TextView) view.findViewById(R.id.font_style_item_title);
        // The TextView takes the option's id, which replaces its layout id once it has been looked
        // up.
        fontStyleItemTitle.setId(mList.get(position).getId());
        fontStyleItemTitle.setText(mList.get(position).getTitle());
        fontStyleItemTitle.setTypeface(mTypeface);

        String fontRatio = mList.get(position).getConfig("fontRatio");
        // A missing or empty ratio counts as 1.0. For example, "1.2" gives 1.2 × 15 = 18 scaled
        // pixels, since setTextSize(float) uses SP units. A non-numeric ratio makes parseFloat
        // throw NumberFormatException.
        float fontSize = StringUtils.isEmpty(fontRatio) ? 1.0f : Float.parseFloat(fontRatio);

        fontSize *= 15.0f;

        fontStyleItemTitle.setTextSize(fontSize);

        return view;
    }
}

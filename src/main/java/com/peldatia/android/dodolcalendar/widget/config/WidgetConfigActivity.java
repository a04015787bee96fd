/*
 * Tabbed settings screen for a calendar widget that hosts child activities for style, image
 * (except for the 4x2 month type) and app version. It serves two kinds of launch. An intent
 * carrying "fromUser" comes from the app itself, while the system's widget-configure launch
 * carries only the widget id, so the widget type is derived from the provider and RESULT_OK with
 * that id is set up front. Every tab receives the launch extras, including any added here, and the
 * screen finishes itself on pause once the app is in the background.
 */
package com.peldatia.android.dodolcalendar.widget.config;

import android.app.ActivityGroup;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;

import com.peldatia.android.dodolcalendar.AppVersionActivity;
import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.util.AppUpdateChecker;
import com.peldatia.android.dodolcalendar.util.NClickManager;
import com.peldatia.android.dodolcalendar.util.NClickTag;
import com.peldatia.android.dodolcalendar.util.StringUtils;
import com.peldatia.android.dodolcalendar.util.SystemUtil;
import com.peldatia.android.dodolcalendar.widget.WidgetTypeData;

public class WidgetConfigActivity extends ActivityGroup {

    /**
     * True only when the launching intent says so; the system's configure launch leaves it false.
     */
    private boolean fromUser;

    /**
     * {@inheritDoc}
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must come before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_config);

        final TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // Setup with the local activity manager is required before adding tabs whose content is an
        // Intent.
        tabHost.setup(getLocalActivityManager());

        LayoutInflater inflater = getLayoutInflater();

        Intent intent = getIntent();


        if(intent.hasExtra("fromUser")){
            fromUser = intent.getBooleanExtra("fromUser",false);

        } else {
            fromUser = false;
            int appWidgetId = 0;
            // A launch without an id extra gets INVALID_APPWIDGET_ID here.
            appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            // The system sends no widgetType; the widget's provider gives it.
            intent.putExtra("widgetType", WidgetTypeData.WidgetType.fromProvider(AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId)).getType());
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The host receives RESULT_OK with the id even when the user leaves without changing
            // anything, so the new widget is kept rather than cancelled.
            setResult(RESULT_OK, resultValue);
        }



        View v = inflater.inflate(R.layout.config_tab_widget_layout, null);
        Intent i = new Intent(this, WidgetStyleConfigActivity.class);
        i.putExtra("showTitle", false);
        i.putExtras(intent.getExtras());
        tabHost.addTab(tabHost.newTabSpec("widget").setIndicator(v).setContent(i));

        // A launch without a widgetType extra passes -1 to WidgetType.of. Only MONTH4_2 hides the
        // image tab.
        WidgetTypeData.WidgetType widgetType = WidgetTypeData.WidgetType.of(intent.getExtras().getInt("widgetType", -1));

        /** 4x2 위젯이면 이미지 설정은 뜨지 않도록 한다. **/
        if(widgetType != WidgetTypeData.WidgetType.MONTH4_2) {
            v = inflater.inflate(R.layout.config_tab_image_layout, null);
            i = new Intent(this, WidgetImageConfigActivity.class);
            i.putExtra("showTitle", false);
            i.putExtras(intent.getExtras());
            tabHost.addTab(tabHost.newTabSpec("image").setIndicator(v).setContent(i));
        }
        v = inflater.inflate(R.layout.config_tab_version_layout, null);
        // The version tab's new-version badge is hidden when the installed build is already the
        // latest one.
        if (AppUpdateChecker.isLatestVersion(this)) {
            ImageView newIcon = (ImageView) v.findViewById(R.id.new_icon_image);
            newIcon.setVisibility(View.GONE);
        }
        i = new Intent(this, AppVersionActivity.class);
        i.putExtra("showTitle", false);
        i.putExtras(intent.getExtras());
        tabHost.addTab(tabHost.newTabSpec("version").setIndicator(v).setContent(i));
        // Only the style and image tabs report a tap to the click tracker; switching to the
        // version tab sends nothing.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if (StringUtils.equals(tabId, "widget")) {
                    NClickManager.getInstance().requestNClick(NClickTag.WIDGET_TAB_STYLE);
                } else if (StringUtils.equals(tabId, "image")) {
                    NClickManager.getInstance().requestNClick(NClickTag.WIDGET_TAB_IMAGE);
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    protected void onPause() {
        super.onPause();
        // The screen finishes only when the whole app has moved to the background, not when
        // another screen of the app covers it.
        if (SystemUtil.isApplicationInBackground(getApplicationContext())) {
            finish();
        }

    }
}

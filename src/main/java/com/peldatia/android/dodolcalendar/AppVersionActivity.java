/*
 * Shows the installed and latest app versions, offers a store link when an update is available,
 * and fills a banner area through DodolApps. onCreate hides the title area only when the launching
 * intent carries EXTRA_SHOW_TITLE set to false. It then wires the back and update buttons and asks
 * AppUpdateChecker for a version check. The version texts are filled, and the update button is
 * turned on, only inside that check's callback, so until it runs the button keeps its layout
 * state.
 */
package com.peldatia.android.dodolcalendar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.peldatia.android.dodolcalendar.util.AppUpdateChecker;
import com.peldatia.android.library.dodolapps.DodolApps;

public class AppVersionActivity extends Activity {

    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_app_version);

        Bundle bundle = getIntent().getExtras();
        if ( bundle != null ) {
            // With no extras at all, or no such key, the default true keeps the title shown. Only
            // an explicit false hides it.
            boolean showTitle = bundle.getBoolean(Constants.EXTRA_SHOW_TITLE, true);
            if ( showTitle == false ) {
                findViewById(R.id.title_area).setVisibility(View.GONE);
            }
        }

        setEventListener();

        AppUpdateChecker.requestVersionCheck(this, new Runnable() {
            @Override
            public void run() {
                setVersionName();
            }
        });
        
        DodolApps dodolApps = new DodolApps(this, (ViewGroup)findViewById(R.id.dodol_apps_banner));
        dodolApps.setFontColor(Color.WHITE, 0xffaaaaaa, Color.GRAY);
        dodolApps.update();
    }

    private void setEventListener() {
        findViewById(R.id.image_config_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.app_update_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Targets this app's own store page through the market scheme. If no installed app
                // handles that scheme, the exception is swallowed and the tap does nothing.
                intent.setData(Uri.parse("market://details?id=" + mContext.getPackageName()));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no store app on the device
                }
            }
        });
    }


    private void setVersionName() {
        ((TextView)findViewById(R.id.app_version_text_current)).setText(AppUpdateChecker.getCurrentVersionName(this));
        ((TextView)findViewById(R.id.app_version_text_latest)).setText(AppUpdateChecker.getLatestVersionName(this));

        // This only turns the button on and never hides it, so it appears only when the checker
        // reports that the installed version is not the latest.
        if ( !AppUpdateChecker.isLatestVersion(this) ) {
            findViewById(R.id.app_update_button).setVisibility(View.VISIBLE);
        }
    }
}

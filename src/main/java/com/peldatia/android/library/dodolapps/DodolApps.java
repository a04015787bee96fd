/*
 * Fetches a promotional banner for the running app from a remote catalog, caches it, and shows it
 * as a clickable view. update checks a SharedPreferences cache (keys data, has_icon, last_update);
 * when it is stale, it downloads the banner JSON and then the banner image into the private file
 * dodol_icon, and only after the image is saved does it draw or signal the caller's handler.
 * Drawing goes through addView, which parses the cached JSON and hands it, with the decoded icon,
 * to the GenerateView (by default this object), which inflates a layout into mainView.
 */
package com.peldatia.android.library.dodolapps;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldatia.android.library.Cons;
import com.peldatia.android.library.ui.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DodolApps implements GenerateView {
    /**
     * 24 hours in milliseconds: 24*60*60*1000 = 86,400,000.
     */
    private static final long UPDATE_GAP = 24 * 60 * 60 * 1000; // 1day;
    private static final String HOST = "http://api.catalog.example/2";
    /**
     * Sentinel meaning the layout's own text color is left untouched; generateView checks each
     * color against it.
     */
    private static final int INVALID_FONT_COLOR = -2;
    /**
     * Sentinel meaning generateView inflates R.layout.dodol_apps instead of a caller-supplied
     * layout.
     */
    private static final int INVALID_GENERATE_VIEW = -1;

    private Context context = null;
    private SharedPreferences pref = null;
    private ViewGroup mainView = null;
    /**
     * Set on the first update call even if that call throws, so each instance calls downloadUpdate
     * at most once and later calls only redraw from the cache.
     */
    private boolean updateChecked = false;

    private int mTitleFontColor = INVALID_FONT_COLOR;
    private int mDescriptionFontColor = INVALID_FONT_COLOR;
    private int mCopyrightFontColor = INVALID_FONT_COLOR;
    private int mGenerateView = INVALID_GENERATE_VIEW;

    /**
     * Creates its own LinearLayout as the container; callers obtain it through getView to place it
     * on screen.
     */
    public DodolApps(Context context) {
        this.context = context;
        this.mainView = new LinearLayout(context);
        // The preference file is named after the runtime class, so a subclass keeps a separate
        // cache.
        pref = context.getSharedPreferences(this.getClass().getSimpleName(), Context.MODE_PRIVATE);
        this.generateView = this;
        Cons.log("dodolapps 1");
    }

    /**
     * Draws into a container the caller already owns instead of creating one.
     */
    public DodolApps(Context context, ViewGroup ll) {
        this.context = context;
        this.mainView = ll;
        pref = context.getSharedPreferences(this.getClass().getSimpleName(), Context.MODE_PRIVATE);
        this.generateView = this;
        Cons.log("dodolapps 0");
    }

    /**
     * Receives the parsed banner and icon; both constructors point it at this object, so the
     * built-in layout is used unless it is replaced.
     */
    private GenerateView generateView = null;

    public void setGenerateView(GenerateView generateView) {
        this.generateView = generateView;
    }

    /**
     * text fontcolor, -2 is invalidate
     */
    public void setFontColor(int titleFontColor, int descriptionFontColor, int copyrightFontColor) {
        this.mTitleFontColor = titleFontColor;
        this.mDescriptionFontColor = descriptionFontColor;
        this.mCopyrightFontColor = copyrightFontColor;


    }

    public ViewGroup getView() {
        return mainView;
    }

    /**
     * 단순히 데이터만 로딩하고 추가는 하지 않는다
     */
    public void preloadData(String versionCode, AsyncHttpResponseHandler handler) {
        // A handler is required because, when one is passed, update never calls addView and
        // reports completion only through handler.onSuccess(null).
        if (handler == null) {
            throw new NullPointerException("Need AsyncHttpResponseHandler");
        }
        update(versionCode, handler);
    }

    public void update() {
        update(null, null);
    }

    public void update(String versionCode) {
        update(versionCode, null);
    }

    /**
     * With a handler, no view is added here: the handler is signalled at once when the cache is
     * fresh, or after the new icon is saved. Without one, addView runs now from the cache and
     * again after a download completes. The default generateView adds the banner only once per
     * container.
     */
    public void update(String versionCode, AsyncHttpResponseHandler handler) {
        if (updateChecked) {
            Cons.log("DodolApps already checked");
            addView();
        } else {
            updateChecked = true;
            try {
                if (needUpdate()) {
                    Cons.log("DodolApps ACTUAL UPDATE");
                    downloadUpdate(versionCode, handler);
                } else if (handler != null) {
                    handler.onSuccess(null);
                }
                // Runs right after the download has only been started, so it shows whatever was
                // cached before; with an empty cache, addView draws nothing.
                if(handler==null)addView();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addView() {
        Cons.log("DodolApps addView");
        // last_update stays 0 until a banner response has been stored, so nothing is drawn before
        // the first successful download.
        if (pref.getLong("last_update", 0) == 0) {
            //error 였을경우 판단 이부분에 넣는다
            Cons.log("DodolApps addView1");
        } else {
            if (hasDataToShow()) {
                Cons.log("DodolApps addView2");
                final JsonBanner banner = new Gson().fromJson(pref.getString("data", ""), JsonBanner.class);
                generateView.generateView(getIcon(), banner);
            }
            Cons.log("DodolApps addView3");
        }
    }

    /**
     * For example, locale en_US, package com.a.b and versionCode 12 give
     * HOST/banner/get/en-US/com.a.b.12; a null or empty versionCode leaves off the suffix.
     */
    private String[] downloadUpdate(final String versionCode, final AsyncHttpResponseHandler handler) {
        String locale = context.getResources().getConfiguration().locale.toString();
        String url = HOST + "/banner/get/" + locale.replace("_", "-") + "/" + context.getPackageName();
        if (!TextUtils.isEmpty(versionCode)) {
            url += "." + versionCode;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    Cons.log("DodolApps downloadUpdate");
                    String result = response.getString("result");
                    JsonBanner banner = new Gson().fromJson(result, JsonBanner.class);
                    Cons.log("DodolApps result " + result);
                    // An unchanged banner whose icon is still on disk skips the image download and
                    // the prefs write; last_update is not refreshed, so the 24-hour check keeps
                    // counting from the earlier download.
                    if (pref.getString("data", "").equals(result) && hasDataToShow()) {
                        Cons.log("DodolApps SAME BANNER");
                        if (handler != null) {
                            handler.onSuccess(null);
                        }
                        return;
                    }
                    // The image request is asynchronous; the write below stores the new JSON with
                    // has_icon false, and downloadImage's callback sets it to true once the file
                    // is saved.
                    downloadImage(banner.imageUrl, handler);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("data", result);
                    editor.putBoolean("has_icon", false);
                    editor.putLong("last_update", System.currentTimeMillis());
                    editor.commit();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        Cons.log("downlaodu "+url);

        return null;
    }

    protected void downloadImage(String imageUrl, final AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = new AsyncHttpClient();
        // Only PNG and JPEG responses match the allowed content types.
        client.get(imageUrl, new BinaryHttpResponseHandler(new String[]{"image/png", "image/jpeg"}) {
            @Override
            public void onSuccess(byte[] fileData) {
                Cons.log("DodolApps downloadImage");
                boolean hasIcon = writeProfileImage(fileData);
                // A failed write records has_icon as false and neither draws nor signals the
                // handler.
                pref.edit().putBoolean("has_icon", hasIcon).commit();
                if (hasIcon) {
                    try {
                        if(handler==null)
                        addView();
                        else{
                            handler.onSuccess(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Decodes the cached icon file; returns null when it is missing or unreadable, and
     * generateView then leaves the icon slot unset.
     */
    public Bitmap getIcon() {
        try {
            FileInputStream fis = context.openFileInput("dodol_icon");
            Bitmap bm = BitmapFactory.decodeStream(fis);
            fis.close();
            return bm;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Clearing has_icon makes hasDataToShow false, so the next needUpdate forces a fresh
            // download.
            pref.edit().putBoolean("has_icon", false).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces the dodol_icon file in app-private storage; returns true only if both the write and
     * the close succeed.
     */
    protected boolean writeProfileImage(byte[] fileData) {
        boolean written = false;
        try {
            FileOutputStream fos = context.openFileOutput("dodol_icon", Context.MODE_PRIVATE);
            fos.write(fileData);
            fos.close();
            written = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return written;
    }

    private boolean needUpdate() {
        long lastUpdate = pref.getLong("last_update", 0);
        // True when nothing was ever stored, the icon or data is absent, or the gap has passed.
        // For example, last_update 1,000 and now 86,401,001 give 1,000 + 86,400,000 = 86,401,000 <
        // 86,401,001, so it updates.
        return lastUpdate == 0 || !hasDataToShow() || lastUpdate + UPDATE_GAP < System.currentTimeMillis() ? true : false;
    }

    private boolean hasDataToShow() {
        return pref.getBoolean("has_icon", false) && !TextUtils.isEmpty(pref.getString("data", ""));
    }

    public void setGenerateView(int customLayout) {
        this.mGenerateView = customLayout;
    }

    /**
     * Builds the banner only once per container. The dodolApps tag marks an existing banner, and
     * finding it skips all the work, so later calls do not refresh its text or icon.
     */
    @Override
    public void generateView(Bitmap icon, final JsonBanner banner) {
        View view = mainView.findViewWithTag("dodolApps");
        if (view == null) {
            int layout = mGenerateView == INVALID_GENERATE_VIEW ? R.layout.dodol_apps : mGenerateView;
            view = LayoutInflater.from(context).inflate(layout, null);
            view.setTag("dodolApps");

            View v = new View(context);
            // LinearLayout.LayoutParams takes pixels, so this spacer is 1 px by 15 px and is added
            // just before the banner.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, 15);
            v.setLayoutParams(params);
            mainView.addView(v);

            mainView.addView(view);

            if (icon != null) {
                ImageView imageView = (ImageView) view.findViewById(R.id.icon);
                if (imageView != null) {
                    imageView.setImageBitmap(icon);
                }
            }

            TextView title = (TextView) (view.findViewById(R.id.title));
            if (title != null) {
                title.setText(banner.title + "");
                if (mTitleFontColor != INVALID_FONT_COLOR) {
                    title.setTextColor(mTitleFontColor);
                }
            }

            TextView description = (TextView) (view.findViewById(R.id.description));
            if (description != null) {
                description.setText(banner.description + "");
                if (mDescriptionFontColor != INVALID_FONT_COLOR) {
                    description.setTextColor(mDescriptionFontColor);
                }
            }
            TextView copyright = (TextView) (view.findViewById(R.id.copyright));

            if (copyright != null && mCopyrightFontColor != INVALID_FONT_COLOR) {
                copyright.setTextColor(mCopyrightFontColor);
            }
            // Tapping the banner opens linkUrl with ACTION_VIEW through the stored context.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(banner.linkUrl));
                    context.startActivity(i);
                }
            });
        }
    }
}

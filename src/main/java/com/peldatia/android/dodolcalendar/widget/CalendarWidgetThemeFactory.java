/*
 * Builds the RemoteViews for a calendar widget from a CalendarWidgetTheme. It takes the layout the
 * theme names, applies title colors and the setting-button image for keys the theme defines, then
 * switches on the layout id to apply images only that layout has. An invalid theme gets the app's
 * error layout with nothing else applied.
 */
package com.peldatia.android.dodolcalendar.widget;

import android.content.Context;
import android.net.Uri;
import android.widget.RemoteViews;

import com.peldatia.android.dodolcalendar.R;

public class CalendarWidgetThemeFactory {
    private final String TAG = "CalendarWidgetTheme.Builder";

    /**
     * Keys the theme lacks are skipped, so the layout's own colors and images stay in place for
     * them.
     */
    public static RemoteViews createThemeRemoteView(Context context, CalendarWidgetTheme theme) {
        RemoteViews views = null;
        int resourceId;
        
        if (theme.isValidTheme()) {
            resourceId = theme.getLayoutResources();
            // RemoteViews uses the app's package, which matches getLayoutResources resolving the
            // layout name in the app's resources.
            views = new RemoteViews(context.getPackageName(), resourceId);
            
        } else {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_invalid_message);
            // Returns early so no theme value is applied to the error layout.
            return views;
        }

        if (theme.isExist("currentMonthTitleColor")) {
            views.setTextColor(R.id.current_month_title, theme.getColor("currentMonthTitleColor"));
        }

        if (theme.isExist("currentMonthDayOfWeekColor")) {
            views.setTextColor(R.id.current_month_dayofweek, theme.getColor("currentMonthDayOfWeekColor"));
        }

        if (theme.isExist("currentMonthTitleLunarColor")) {
            views.setTextColor(R.id.current_month_title_lunar, theme.getColor("currentMonthTitleLunarColor"));
        }

        if (theme.isExist("widgetSettingButtonImage")) {
            // The URI points into the theme package, so the host loads the image from there.
            views.setImageViewUri(R.id.setting_btn, theme.getImageUri("widgetSettingButtonImage"));
        }
        
        // R.layout ids are constants of the app, which lets them serve as switch cases.
        switch (resourceId) {
        case R.layout.theme_4x4_0_layout:
        case R.layout.theme_4x4_2_layout:
            if (theme.isExist("pictureFrameImage")) {
                views.setImageViewUri(R.id.picture_frame_image, theme.getImageUri("pictureFrameImage"));
            } else {
                // An empty Uri clears the image so the frame shows nothing when the theme defines
                // none.
                views.setImageViewUri(R.id.picture_frame_image, Uri.parse(""));
            }

            break;
        case R.layout.theme_4x4_1_layout:
        case R.layout.theme_4x4_3_layout:
            if (theme.isExist("pictureFrameImage")) {
                views.setImageViewUri(R.id.picture_frame_image, theme.getImageUri("pictureFrameImage"));
            } else {
                views.setImageViewUri(R.id.picture_frame_image, Uri.parse(""));
            }
            if (theme.isExist("movePreviousMonthButtonImage")) {
                views.setImageViewUri(R.id.move_to_previous_month_image, theme.getImageUri("movePreviousMonthButtonImage"));
            }

            if (theme.isExist("moveNextMonthButtonImage")) {
                views.setImageViewUri(R.id.move_to_next_month_image, theme.getImageUri("moveNextMonthButtonImage"));
            }
            if (theme.isExist("widgetMaskImage")) {
                // Uses a resource id rather than a Uri; the id may come from the theme package or
                // the app.
                views.setImageViewResource(R.id.widget_mask_image, theme.getDrawableResourcesId("widgetMaskImage"));
            }
            break;
        case R.layout.theme_4x2_0_layout:
            if (theme.isExist("widgetBackgroundImage")) {
                views.setImageViewUri(R.id.widget_background, theme.getImageUri("widgetBackgroundImage"));
            } else {
                views.setImageViewUri(R.id.widget_background, Uri.parse(""));
            }

            if (theme.isExist("widgetSettingButtonImage")) {
                views.setImageViewUri(R.id.setting_btn, theme.getImageUri("widgetSettingButtonImage"));
            }
            if (theme.isExist("movePreviousMonthButtonImage")) {
                views.setImageViewUri(R.id.move_to_previous_month_image, theme.getImageUri("movePreviousMonthButtonImage"));
            }
            if (theme.isExist("moveNextMonthButtonImage")) {
                views.setImageViewUri(R.id.move_to_next_month_image, theme.getImageUri("moveNextMonthButtonImage"));
            }
            break;
        // Other layouts get only the colors and setting button applied above.
        default:
        }

        return views;
    }
}

/*
 * Lets the user pick a theme, colour, font size, font face and memo display for one widget id,
 * then writes them through WidgetConfig and starts a ChangeThemeTask. The preview grid lists the
 * app's own XML themes followed by the themes of installed theme packages. showSubsets rebuilds
 * the colour and size spinners whenever the selected theme changes, because each theme has its own
 * subsets. When the theme-removal request returns, the themes of an uninstalled package are
 * dropped.
 */
package com.peldatia.android.dodolcalendar.widget.config;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Spinner;

import com.peldatia.android.dodolcalendar.Constants;
import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.util.FontManager;
import com.peldatia.android.dodolcalendar.util.KeyValue;
import com.peldatia.android.dodolcalendar.util.NClickManager;
import com.peldatia.android.dodolcalendar.util.NClickTag;
import com.peldatia.android.dodolcalendar.widget.CalendarWidgetTheme;
import com.peldatia.android.dodolcalendar.widget.KeyValueSelectAdapter;
import com.peldatia.android.dodolcalendar.widget.WidgetTypeData;
import com.peldatia.android.dodolcalendar.widget.util.CalendarWidgetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 위젯 스타일 설정 탭: 테마, 글자 색, 글자 크기, 글꼴, 메모 표시
 */
public class WidgetStyleConfigActivity extends Activity {
    /**
     * Widget being configured; INVALID_APPWIDGET_ID when the intent lacks the extra. Every
     * WidgetConfig read and write below is keyed by it.
     */
    private int mAppWidgetId;
    private String mRemovingPackage;
    private WidgetPreviewAdapter mPreviewAdapter;
    private Spinner mColorSpinner;
    private Spinner mFontSizeSpinner;
    private Spinner mFontFaceSpinner;
    private CheckBox mDisplayMemoCheck;
    /**
     * Font names in spinner order, since the face spinner's position indexes this list.
     */
    private List<String> mFontList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_style_config);

        Bundle extras = getIntent().getExtras();
        mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        WidgetTypeData.WidgetType widgetType = WidgetTypeData.WidgetType.of(extras.getInt("widgetType", -1));

        mPreviewAdapter = new WidgetPreviewAdapter(this, loadThemes(widgetType));
        // The stored theme is marked before the adapter is attached, so showSubsets below reads
        // that theme.
        mPreviewAdapter.setSelectedView(mPreviewAdapter.getPosition(WidgetConfig.getThemePackageName(mAppWidgetId), WidgetConfig.getThemeId(mAppWidgetId)));
        GridView grid = (GridView) findViewById(R.id.widget_style_grid);
        grid.setAdapter(mPreviewAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection changes first because showSubsets reads the selected item to rebuild
                // both spinners.
                mPreviewAdapter.setSelectedView(position);
                showSubsets();
            }
        });

        mColorSpinner = (Spinner) findViewById(R.id.color_spinner);
        mFontSizeSpinner = (Spinner) findViewById(R.id.font_size_spinner);
        mFontFaceSpinner = (Spinner) findViewById(R.id.font_face_spinner);
        mFontList = FontManager.getDodolFontList(this);
        mFontFaceSpinner.setAdapter(new FontFaceListAdapter(this, mFontList));
        // indexOf gives -1 for a stored font that is not in the list, and max turns that into the
        // first entry.
        mFontFaceSpinner.setSelection(Math.max(mFontList.indexOf(WidgetConfig.getThemeFontfaceType(mAppWidgetId)), 0));
        // Must run after the colour and size spinners are found, since it fills them.
        showSubsets();

        mDisplayMemoCheck = (CheckBox) findViewById(R.id.display_memo_check);
        mDisplayMemoCheck.setChecked(WidgetConfig.getDisplayMemo(mAppWidgetId));

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                apply();
                finish();
            }
        });
    }

    /**
     * 앱의 테마(theme_4x2_0, theme_4x4_0 ~ 3)와 설치된 테마 패키지의 테마 목록
     */
    private List<CalendarWidgetTheme> loadThemes(WidgetTypeData.WidgetType widgetType) {
        List<CalendarWidgetTheme> themes = new ArrayList<CalendarWidgetTheme>();
        String prefix = widgetType.getPrefix();
        // Probes XML resources named prefix plus 0, 1, 2 and so on, and stops at the first missing
        // index, so built-in themes need gap-free numbers. For example, with theme_4x4_0 to 3
        // present it adds four themes and stops at 4.
        for (int i = 0; getResources().getIdentifier(prefix + i, "xml", getPackageName()) > 0; i++) {
            themes.add(new CalendarWidgetTheme(this, prefix + i));
        }

        // Only MONTH4_2 reads the 4x2 array name; every other widget type reads the 4x4 list from
        // theme packages.
        String arrayName = (widgetType == WidgetTypeData.WidgetType.MONTH4_2) ? Constants.ARRAY_RESOURCE_ID_4X2 : Constants.ARRAY_RESOURCE_ID_4X4;
        PackageManager pm = getPackageManager();
        // Only packages with the theme prefix are opened; each lists its theme ids in a string
        // array named arrayName.
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (info.packageName.startsWith(Constants.THEME_PACKAGE_NAME_PREFIX)) {
                try {
                    Resources resources = pm.getResourcesForApplication(info);
                    int arrayId = resources.getIdentifier(arrayName, "array", info.packageName);
                    // getIdentifier returns 0 when a package lacks the array, so such a package
                    // adds no themes for this size.
                    if (arrayId > 0) {
                        for (String themeId : resources.getStringArray(arrayId)) {
                            themes.add(new CalendarWidgetTheme(this, info.packageName, themeId, 0, 0));
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        }
        return themes;
    }

    /**
     * 선택된 테마의 색상, 글자 크기 목록을 보여주고 현재 설정을 선택한다.
     */
    private void showSubsets() {
        CalendarWidgetTheme theme = mPreviewAdapter.getSelectedItem();
        // Each colour subset becomes a title-to-id pair, so the spinner shows titles while apply
        // reads back the id.
        ArrayList<KeyValue<String, Integer>> colors = new ArrayList<KeyValue<String, Integer>>();
        for (CalendarWidgetTheme.SubsetInfo subset : theme.getColorSubsetList()) {
            colors.add(new KeyValue<String, Integer>(subset.getTitle(), subset.getId()));
        }
        KeyValueSelectAdapter<String, Integer> colorAdapter = new KeyValueSelectAdapter<String, Integer>(this, R.layout.font_style_spinner_item, R.id.font_style_item_title, colors);
        mColorSpinner.setAdapter(colorAdapter);
        mColorSpinner.setSelection(colorAdapter.getItemIndexByValue(WidgetConfig.getThemeColorType(mAppWidgetId)));

        List<CalendarWidgetTheme.SubsetInfo> sizes = theme.getFontSizeSubsetList();
        mFontSizeSpinner.setAdapter(new FontSizeListAdapter(this, sizes, FontManager.getFont(this, WidgetConfig.getThemeFontfaceType(mAppWidgetId))));
        // Linear search for the stored size id. If several subsets share the id the last wins, and
        // if none matches the spinner keeps position 0 from setAdapter.
        for (int i = 0; i < sizes.size(); i++) {
            if (sizes.get(i).getId() == WidgetConfig.getThemeFontSizeType(mAppWidgetId)) {
                mFontSizeSpinner.setSelection(i);
            }
        }
    }

    /**
     * 선택한 스타일을 저장하고 위젯을 다시 그린다.
     */
    private void apply() {
        CalendarWidgetTheme theme = mPreviewAdapter.getSelectedItem();
        // The cast relies on KeyValueSelectAdapter holding KeyValue items. The selection is null
        // when the theme offers no colour subsets.
        KeyValue<String, Integer> color = (KeyValue<String, Integer>) mColorSpinner.getSelectedItem();
        CalendarWidgetTheme.SubsetInfo size = (CalendarWidgetTheme.SubsetInfo) mFontSizeSpinner.getSelectedItem();
        String font = mFontList.get(mFontFaceSpinner.getSelectedItemPosition());

        // Each changed setting sends its NClickTag. The comparison uses the stored values, so
        // these checks must stay ahead of the setters below that overwrite them.
        if (!theme.getId().equals(WidgetConfig.getThemeId(mAppWidgetId)) || !theme.getPackageName().equals(WidgetConfig.getThemePackageName(mAppWidgetId))) {
            NClickManager.getInstance().requestNClick(NClickTag.WIDGET_STYLE_CHANGE);
        }
        if (!font.equals(WidgetConfig.getThemeFontfaceType(mAppWidgetId))) {
            NClickManager.getInstance().requestNClick(NClickTag.WIDGET_STYLE_FONT);
        }
        if (mDisplayMemoCheck.isChecked() != WidgetConfig.getDisplayMemo(mAppWidgetId)) {
            NClickManager.getInstance().requestNClick(NClickTag.WIDGET_STYLE_MEMO);
        }

        WidgetConfig.setThemeId(mAppWidgetId, theme.getId());
        WidgetConfig.setThemePackageName(mAppWidgetId, theme.getPackageName());
        // Colour and size keep their stored values when the spinner has no selection, such as for
        // a theme without subsets.
        if (color != null) {
            WidgetConfig.setThemeColorType(mAppWidgetId, color.getValue());
        }
        if (size != null) {
            WidgetConfig.setThemeFontSizeType(mAppWidgetId, size.getId());
        }
        WidgetConfig.setThemeFontfaceType(mAppWidgetId, font);
        WidgetConfig.setDisplayMemo(mAppWidgetId, mDisplayMemoCheck.isChecked());

        new ChangeThemeTask(this, mAppWidgetId, theme).execute();
    }

    public void setRemovingPackage(String packageName) {
        mRemovingPackage = packageName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the theme-removal request is handled; the result code is ignored and the package's
        // presence decides instead.
        if (requestCode == CalendarWidgetUtil.RQ_REMOVE_THEME) {
            try {
                getPackageManager().getApplicationInfo(mRemovingPackage, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // 삭제된 테마 패키지의 테마를 목록에서 뺀다
                List<Integer> positions = new ArrayList<Integer>();
                // Collects the positions of all themes from the removed package in ascending
                // order, then removes them in one call.
                for (int i = 0; i < mPreviewAdapter.getCount(); i++) {
                    if (((CalendarWidgetTheme) mPreviewAdapter.getItem(i)).getPackageName().equals(mRemovingPackage)) {
                        positions.add(i);
                    }
                }
                mPreviewAdapter.removeItems(positions);
                // Rebuilds the spinners because the selected theme may have been among those
                // removed.
                showSubsets();
            }
        }
    }
}

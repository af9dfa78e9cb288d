/*
 * Shows the photo editor's save settings: quality, format, output size, style and save folder. It
 * takes the current values from the launching intent and returns them in the result intent when
 * the user backs out. onCreate reads the extras, builds one four-column SettingAdapter grid per
 * option with a listener that receives this activity, and preselects the entry that matches each
 * value. A folder is picked by starting StorageActivity with request code 33, and its reply is
 * stored in savePath and in the default SharedPreferences.
 */
package com.fenvaro.lib.photos.editor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.layer.EditorUtils;
import app.editor.adapter.SettingAdapter;
import app.editor.brush.SettingItem;
import app.editor.settings.EditorStyleListener;
import app.editor.settings.NavbarInsetsListener;
import app.editor.settings.SaveFormatListener;
import app.editor.settings.SaveQualityListener;
import app.editor.settings.SaveSizeListener;

import gallery.photo.albums.collage.R;

import java.util.ArrayList;
import java.util.List;

public class EditorSettingActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int defaultCode = 0;
    public AppCompatImageView rightButton;
    public RecyclerView qualityView;
    public RecyclerView formatView;
    public RecyclerView resolutionView;
    public RecyclerView styleView;
    public AppCompatImageView pathButton;
    public AppCompatTextView pathText;
    public AppCompatTextView titleView;
    public AppCompatImageView backButton;
    public SettingAdapter qualityAdapter;
    public SettingAdapter formatAdapter;
    public SettingAdapter resolutionAdapter;
    public SettingAdapter styleAdapter;
    public LinearLayout settingsLayout;
    public LinearLayout globalLayout;
    public TextView qualityLabel;
    public TextView formatLabel;
    public TextView resolutionLabel;
    public TextView pathLabel;
    public TextView styleLabel;
    public LinearLayout pathLayout;
    public SharedPreferences prefs;
    public String[] qualityNames;
    public String[] modeNames;
    public List<SettingItem> qualityItems;
    public List<SettingItem> formatItems;
    public List<SettingItem> resolutionItems;
    public List<SettingItem> styleItems;
    public int saveQuality = 100;
    public String saveFormat = "JPEG";
    public int saveSize = 1920;
    public String savePath;
    public int highlightColor;
    public int backgroundColor;
    public boolean settingChanged = false;
    public String styleType = "DEFAULT";
    public int modeIndex = 0;
    public boolean showStyle = false;
    public int deviceLevel = 2;
    public boolean singleEditor = false;
    /**
     * Writes one int preference with apply(). It does nothing while prefs is null, which holds
     * until onCreate assigns it.
     */
    public static void putIntPreference(EditorSettingActivity context, String key, int value) {
        if (context.prefs != null) {
            SharedPreferences.Editor editor = context.prefs.edit();
            if (editor != null) {
                editor.putInt(key, value);
                editor.apply();
            }
        }
    }

    public EditorSettingActivity() {
        // The four lists start empty here so that onCreate can append one item per option label.
        qualityItems = new ArrayList<SettingItem>();
        formatItems = new ArrayList<SettingItem>();
        resolutionItems = new ArrayList<SettingItem>();
        styleItems = new ArrayList<SettingItem>();
    }

    /**
     * The order fixes grid positions: onCreate selects position 0, 1 or 2 for JPEG, PNG or WEBP.
     */
    public String[] FORMAT_NAMES = {
            "JPEG", "PNG", "WEBP",
    };

    /**
     * Each SIZE_NAMES array pairs index by index with the SIZE_VALUES array of the same tier, so
     * label and value arrays must keep the same length and order. The LOW tier has six sizes from
     * 2048 down to 720.
     */
    public String[] SIZE_NAMES_LOW = {
            "2048", "1920", "1660", "1080", "1024", "720",
    };

    /**
     * The HIGH tier puts 4096 and 3200 in front, so every shared size sits two positions later
     * than in LOW. onCreate uses HIGH only for a single editor whose deviceLevel is above 0.
     */
    public String[] SIZE_NAMES_HIGH = {
            "4096", "3200", "2048", "1920", "1660", "1080", "1024", "720",
    };

    public int[] SIZE_VALUES_LOW = {
            2048, 1920, 1660, 1080, 1024, 720,
    };

    public int[] SIZE_VALUES_HIGH = {
            4096, 3200, 2048, 1920, 1660, 1080, 1024, 720,
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 33, which comes from StorageActivity, is handled. A
        // cancelled picker leaves savePath as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 33:
                    String path = data.getStringExtra("storagePath");
                    if (path != null) {
                        // A returned folder marks the settings as changed, updates the label and
                        // is written under save_path at once.
                        settingChanged = true;
                        savePath = path;
                        pathText.setText(path);
                        if (prefs != null) {
                            SharedPreferences.Editor editor = prefs.edit();
                            if (editor != null) {
                                editor.putString("save_path", path);
                                editor.apply();
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The extra keys mirror those read in onCreate, so the caller can pass them back when it
        // opens this screen again. isChange carries settingChanged, which onActivityResult sets
        // when a folder arrives.
        Intent intent = new Intent();
        intent.putExtra("isChange", settingChanged);
        intent.putExtra("save_path", savePath);
        intent.putExtra("save_image_format", saveFormat);
        intent.putExtra("save_image_quality", saveQuality);
        intent.putExtra("save_image_size", saveSize);
        intent.putExtra("key_style_type", styleType);
        // The result is set before super.onBackPressed() finishes the activity, so the caller
        // receives it.
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_global_back) {
            onBackPressed();
        } else if (viewId== R.id.iv_setting_select_path) {
            // The style type is passed on so the picker uses the same colours, and request code 33
            // routes its reply to onActivityResult.
            Intent storage = new Intent(this, StorageActivity.class);
            storage.putExtra("key_style_type", styleType);
            startActivityForResult(storage, 33);
        } else if (viewId== R.id.iv_global_right) {
            // Writes the four save values through one editor. The toast is shown even when prefs
            // is null. onCreate sets this button to GONE.
            SharedPreferences prefs = this.prefs;
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    editor.putString("save_path", savePath);
                    editor.putString("save_image_format", saveFormat);
                    editor.putInt("save_image_quality", saveQuality);
                    editor.putInt("save_image_size", saveSize);
                    editor.apply();
                }
            }
            Toast.makeText(getApplication(), this.getResources().getString(R.string.fenvaro_results_page_save_complete), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditorUtils.setStatusBarColor2(this, R.color.editor_colorBackground);
        setContentView(R.layout.activity_editor_settings);
        qualityView = findViewById(R.id.editor_setting_quality);
        formatView = findViewById(R.id.editor_setting_format);
        resolutionView = findViewById(R.id.editor_setting_resolution);
        pathButton = findViewById(R.id.iv_setting_select_path);
        pathText = findViewById(R.id.tv_setting_save_path);
        backButton = findViewById(R.id.iv_global_back);
        titleView = findViewById(R.id.tv_global_title);
        rightButton = findViewById(R.id.iv_global_right);
        settingsLayout = findViewById(R.id.ll_setting);
        globalLayout = findViewById(R.id.ll_global);
        qualityLabel = findViewById(R.id.tv_setting_quality);
        formatLabel = findViewById(R.id.tv_setting_format);
        resolutionLabel = findViewById(R.id.tv_setting_resolution);
        pathLabel = findViewById(R.id.tv_setting_path);
        styleLabel = findViewById(R.id.tv_setting_style);
        styleView = findViewById(R.id.editor_setting_style);
        pathLayout = findViewById(R.id.ll_setting_path);
        rightButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        pathButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            savePath = intent.getStringExtra("save_path");
            // The defaults 100 and 1920 match the field initializers. An absent format or style
            // keeps its field initializer, while an absent path becomes null.
            saveQuality = intent.getIntExtra("save_image_quality", 100);
            String format = intent.getStringExtra("save_image_format");
            if (format != null) {
                saveFormat = format;
            }
            saveSize = intent.getIntExtra("save_image_size", 1920);
            String style = intent.getStringExtra("key_style_type");
            if (style != null) {
                styleType = style;
            }
            // deviceLevel defaults to 2 and singleEditor to false, so without these extras the LOW
            // size tier is used.
            deviceLevel = intent.getIntExtra("key_device_level", 2);
            showStyle = intent.getBooleanExtra("key_show_style", false);
            singleEditor = intent.getBooleanExtra("key_is_single_editor", false);
            // Only the WHITE style sets the two colours and modeIndex 1; for any other style the
            // colour fields stay 0.
            if ("WHITE".equals(styleType)) {
                highlightColor = getResources().getColor(R.color.editor_white_mode_color);
                backgroundColor = getResources().getColor(R.color.editor_white);
                modeIndex = 1;
            }
        }
        // Above API level Q the folder row and its label are hidden, so no folder can be picked.
        // savePath still gets the default below and is still returned on back.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            pathLayout.setVisibility(View.GONE);
            pathLabel.setVisibility(View.GONE);
        }
        // prefs is assigned only here, after the intent is read; putIntPreference and
        // onActivityResult skip writing while it is null.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (!showStyle){
            styleLabel.setVisibility(View.GONE);
            styleView.setVisibility(View.GONE);
        }
        // Positions 0, 1 and 2 of these labels correspond to the quality values 100, 60 and 30
        // that the selection switch below checks.
        qualityNames = new String[]{getString(R.string.editor_setting_hd), getString(R.string.editor_setting_ordinary), getString(R.string.editor_setting_low),};
        // Position 1 is the entry selected for any non-DEFAULT style, and WHITE sets modeIndex to
        // 1.
        modeNames = new String[]{getString(R.string.fenvaro_music_eq_sensor), getString(R.string.editor_white)};
        for (String item : qualityNames) {
            SettingItem settingItem = new SettingItem();
            settingItem.label = item;
            qualityItems.add(settingItem);
        }
        for (String item : FORMAT_NAMES) {
            SettingItem settingItem = new SettingItem();
            settingItem.label = item;
            formatItems.add(settingItem);
        }
        // The selection loop below repeats this tier test; if the two tests disagree, the selected
        // index would point at the wrong label.
        if (singleEditor && deviceLevel > 0){
            for (int i = 0; i < SIZE_NAMES_HIGH.length; i++) {
                SettingItem settingItem = new SettingItem();
                settingItem.label = SIZE_NAMES_HIGH[i];
                settingItem.value = SIZE_VALUES_HIGH[i];
                resolutionItems.add(settingItem);
            }
        } else {
            for (int i = 0; i < SIZE_NAMES_LOW.length; i++) {
                SettingItem settingItem = new SettingItem();
                settingItem.label = SIZE_NAMES_LOW[i];
                settingItem.value = SIZE_VALUES_LOW[i];
                resolutionItems.add(settingItem);
            }
        }
        for (String item : modeNames) {
            SettingItem settingItem = new SettingItem();
            settingItem.label = item;
            styleItems.add(settingItem);
        }
        qualityAdapter = new SettingAdapter(this, qualityItems, styleType);
        // With four columns, the three quality and format items fit in one row, while six or eight
        // sizes take two rows.
        qualityView.setLayoutManager(new GridLayoutManager(this, 4));
        qualityView.setAdapter(qualityAdapter);
        qualityAdapter.listener = new SaveQualityListener(this);
        formatAdapter = new SettingAdapter(this, formatItems, styleType);
        formatView.setLayoutManager(new GridLayoutManager(this, 4));
        formatView.setAdapter(formatAdapter);
        formatAdapter.listener = new SaveFormatListener(this);
        resolutionAdapter = new SettingAdapter(this, resolutionItems, styleType);
        resolutionView.setLayoutManager(new GridLayoutManager(this, 4));
        resolutionView.setAdapter(resolutionAdapter);
        resolutionAdapter.listener = new SaveSizeListener(this);
        styleAdapter = new SettingAdapter(this, styleItems, styleType);
        styleView.setLayoutManager(new GridLayoutManager(this, 4));
        styleView.setAdapter(styleAdapter);
        styleAdapter.listener = new EditorStyleListener(this);
        // 界面显示
        if (TextUtils.isEmpty(savePath)) {
            // A null or empty path falls back to the Camera folder in the public DCIM directory,
            // so the label and the result always hold a path.
            savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera";
        }
        pathText.setText(savePath);
        // Only 100, 60 and 30 lead to a selectPosition call; any other value, such as 80, selects
        // nothing here.
        switch (saveQuality) {
            case 100:
                qualityAdapter.selectPosition(0);

                break;
            case 60:
                qualityAdapter.selectPosition(1);

                break;
            case 30:
                qualityAdapter.selectPosition(2);
                break;
            default:
                break;
        }
        // saveFormat cannot be null here because a missing extra keeps the JPEG initializer; an
        // unknown format selects nothing.
        switch (saveFormat) {
            case "JPEG":
                formatAdapter.selectPosition(0);

                break;
            case "PNG":
                formatAdapter.selectPosition(1);

                break;
            case "WEBP":
                formatAdapter.selectPosition(2);

                break;
            default:
                break;
        }
        // Searches the active tier for saveSize. 1920 is index 3 in HIGH and index 1 in LOW, and a
        // size outside the tier, such as 4096 with LOW, selects nothing.
        if (singleEditor && deviceLevel > 0){
            for (int i = 0; i < SIZE_VALUES_HIGH.length; i++) {
                if (saveSize == SIZE_VALUES_HIGH[i]) {
                    resolutionAdapter.selectPosition(i);
                    break;
                }
            }
        } else {
            for (int i = 0; i < SIZE_VALUES_LOW.length; i++) {
                if (saveSize == SIZE_VALUES_LOW[i]) {
                    resolutionAdapter.selectPosition(i);
                    break;
                }
            }
        }
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new NavbarInsetsListener(this));
        // Any style other than DEFAULT recolours the views with highlightColor and backgroundColor
        // and selects style position 1.
        if (!"DEFAULT".equals(styleType)) {
            EditorUtils.setImmersiveStatusBar(this, true);
            settingsLayout.setBackgroundColor(backgroundColor);
            globalLayout.setBackgroundColor(backgroundColor);
            formatView.setBackgroundColor(backgroundColor);
            qualityView.setBackgroundColor(backgroundColor);
            resolutionView.setBackgroundColor(backgroundColor);
            styleView.setBackgroundColor(backgroundColor);
            backButton.setColorFilter(highlightColor);
            titleView.setTextColor(highlightColor);
            qualityLabel.setTextColor(highlightColor);
            formatLabel.setTextColor(highlightColor);
            resolutionLabel.setTextColor(highlightColor);
            pathLabel.setTextColor(highlightColor);
            pathText.setTextColor(highlightColor);
            pathButton.setColorFilter(highlightColor);
            styleLabel.setTextColor(highlightColor);
            styleAdapter.selectPosition(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

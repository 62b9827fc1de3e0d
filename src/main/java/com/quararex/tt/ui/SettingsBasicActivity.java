/*
 * Second-level settings menu that opens the display, sound and blacklist screens and the network
 * settings. A "new" badge on the display row follows the display_new mark in MarkPreferences and
 * is cleared on the first tap of that row. Every click is first passed to BaseTTActivity.onClick.
 */
package com.quararex.tt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.MarkPreferences;
import com.quararex.tt.util.ActivityUtils;
import com.quararex.tt.util.Logger;

public class SettingsBasicActivity extends BaseTTActivity implements View.OnClickListener {

    private static final String TAG = "SettingsBasicActivity";

    private ImageView mDisplayNew;

    @Override
    public void onClick(View v) {
        // Forwarded before the switch; btn_title_back has no case here, so whatever it does comes
        // from this base call.
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.layout_settings_display:
                Logger.info(TAG, "layout_settings_display");
                // Badge and stored mark are cleared together before the display screen opens, so
                // the badge stays hidden on later visits.
                if (MarkPreferences.isMarked(SettingsBasicActivity.this,
                    "display_new")) {
                    mDisplayNew.setVisibility(View.GONE);
                    MarkPreferences.setMark(SettingsBasicActivity.this,
                        "display_new", false);
                }
                intent = new Intent();
                intent.setClass(this, DisplaySettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_settings_network:
                Logger.info(TAG, "layout_settings_network");
                // Network settings open through ActivityUtils rather than a screen of this
                // package.
                ActivityUtils.openNetworkSettings(SettingsBasicActivity.this);
                break;
            case R.id.layout_settings_sound:
                Logger.info(TAG, "layout_settings_sound");
                intent = new Intent();
                intent.setClass(this, SoundSettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_settings_blacklist:
                intent = new Intent();
                intent.setClass(SettingsBasicActivity.this, BlackListManagerActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings_basic);

        mDisplayNew = (ImageView) findViewById(R.id.imageview_display_new);
        // The badge shows only while display_new is still marked.
        if (MarkPreferences.isMarked(this, "display_new")) {
            mDisplayNew.setVisibility(View.VISIBLE);
        } else {
            mDisplayNew.setVisibility(View.GONE);
        }

        setListener();
    }

    public void setListener() {
        findViewById(R.id.layout_settings_display).setOnClickListener(this); // 显示设置
        findViewById(R.id.layout_settings_network).setOnClickListener(this); // 网络设置
        findViewById(R.id.layout_settings_sound).setOnClickListener(this); // 铃声设置
        findViewById(R.id.btn_title_back).setOnClickListener(this);

        findViewById(R.id.layout_settings_blacklist).setOnClickListener(this); // 黑名单

    }

}

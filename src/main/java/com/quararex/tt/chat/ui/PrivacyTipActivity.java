/*
 * Shows a one-screen privacy notice that closes when either the OK button or the close icon is
 * tapped. onCreate inflates the layout and wires the views through initViews. It then records in
 * FriendSettings that the tip has been shown, so the flag is cleared as soon as the screen opens,
 * before the user taps anything.
 */
package com.quararex.tt.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.ui.BaseTTActivity;

public class PrivacyTipActivity extends BaseTTActivity implements View.OnClickListener {
    private TextView tipText;

    private ImageView closeButton;

    private Button okButton;

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.image_close);
        okButton = (Button) findViewById(R.id.btn_ok);
        closeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        tipText = (TextView) findViewById(R.id.tv_tip);
        StringBuilder htmlBuilder = new StringBuilder();

        //隐私保护提示，三段文字及颜色正好与下面代码对应
        htmlBuilder.append("<font color='#ffffff'>").append(getString(R.string.privacy_tip_part1)).append("</font>")
                    .append("<font color='#ffc200'>").append(getString(R.string.privacy_tip_part2)).append("</font>")
                    .append("<font color='#ffffff'>").append(getString(R.string.privacy_tip_part3)).append("</font>");
        // Html.fromHtml turns the font tags into styled spans; setting the raw string instead
        // would show the tags as literal text.
        tipText.setText(Html.fromHtml(htmlBuilder.toString()));
    }

    /**
     * Launches the screen from any Context with a bare intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PrivacyTipActivity.class);

        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
            case R.id.image_close:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_privacy_tip);
        initViews();                //初始化隐私保护提示控件

        //标记隐私提示不再显示
        FriendSettings.getInstance().setPrivacyTipShow(false);
    }
}

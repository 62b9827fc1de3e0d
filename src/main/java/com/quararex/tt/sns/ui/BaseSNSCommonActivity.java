/*
 * Reports each SNS screen's lifecycle to StatisticsUtil after the base call: start time on resume,
 * top-activity check on pause, stop on destroy.
 */
package com.quararex.tt.sns.ui;

import com.quararex.tt.sns.photo.StatisticsUtil;
import com.quararex.tt.ui.BaseTTActivity;

public class BaseSNSCommonActivity extends BaseTTActivity {

  @Override
  protected void onDestroy() {
    super.onDestroy();
    StatisticsUtil.onActivityStop();
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    StatisticsUtil.checkTopActivity();
  }

  @Override
  protected void onResume() {
    super.onResume();
    StatisticsUtil.markStartTime();
  }
}

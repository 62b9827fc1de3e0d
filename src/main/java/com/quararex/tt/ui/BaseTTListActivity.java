package com.quararex.tt.ui;

import android.app.ListActivity;

public class BaseTTListActivity extends ListActivity {
}

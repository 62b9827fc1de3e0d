package com.quararex.tt.util;

public class LogUtil extends AppLogger {
}

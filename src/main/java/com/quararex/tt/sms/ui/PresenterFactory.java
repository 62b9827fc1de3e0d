package com.quararex.tt.sms.ui;

import android.content.Context;

import com.quararex.tt.mmsmodel.Model;
import com.quararex.tt.ui.ViewInterface;
import com.quararex.tt.util.Logger;

import java.lang.reflect.Constructor;

/**
 * Makes a presenter by the simple name of its class in this package.
 */
public class PresenterFactory {
    private static final String TAG = "PresenterFactory";
    private static final String PRESENTER_PACKAGE = "com.quararex.tt.sms.ui.";

    public static Presenter getPresenter(String className, Context context,
            ViewInterface view, Model model) {
        try {
            if (className.indexOf(".") == -1) {
                className = PRESENTER_PACKAGE + className;
            }
            Class<?> c = Class.forName(className);
            Constructor<?> constructor = c.getConstructor(
                    Context.class, ViewInterface.class, Model.class);
            return (Presenter) constructor.newInstance(context, view, model);
        } catch (Exception e) {
            Logger.d(TAG, "Cannot make presenter " + className + ": " + e);
            throw new IllegalArgumentException("No presenter " + className, e);
        }
    }
}

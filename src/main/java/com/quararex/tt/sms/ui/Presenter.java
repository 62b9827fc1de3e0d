package com.quararex.tt.sms.ui;

import android.content.Context;

import com.quararex.tt.mmsmodel.IModelChangedObserver;
import com.quararex.tt.mmsmodel.Model;
import com.quararex.tt.ui.ViewInterface;

public abstract class Presenter implements IModelChangedObserver {

    final protected Context mContext;
    final protected int mViewWidth;
    final protected int mViewHeight;

    protected ViewInterface mView; // Use the ViewInterface so the presenter can
                                   // work with
                                   // any kind of view components.
    protected Model mModel; // the model, e.g. SlideshowModel

    /**
     * Constructor. Save the context, width, height of the view and the model.
     */
    public Presenter(Context context, ViewInterface view, Model model) {
        mContext = context;
        mView = view;
        mViewWidth = view.getWidth();
        mViewHeight = view.getHeight();

        mModel = model;
        // Register the presenter to get notified when the model changes.
        mModel.registerModelChangedObserver(this);
    }

    public Model getModel() {
        return mModel;
    }

    public abstract void present();

    public ViewInterface getView() {
        return mView;
    }

    /**
     * Set a new view to this presenter.
     */
    public void setView(ViewInterface view) {
        mView = view;
    }
}

package com.quararex.tt.mmsmodel;

import java.util.ArrayList;

/**
 * A part of a multimedia message that presenters watch for changes.
 */
public class Model {
    protected final ArrayList<IModelChangedObserver> mModelChangedObservers =
            new ArrayList<IModelChangedObserver>();

    public void registerModelChangedObserver(IModelChangedObserver observer) {
        if (!mModelChangedObservers.contains(observer)) {
            mModelChangedObservers.add(observer);
        }
    }

    protected void notifyModelChanged(boolean dataChanged) {
        for (IModelChangedObserver observer : new ArrayList<IModelChangedObserver>(mModelChangedObservers)) {
            observer.onModelChanged(this, dataChanged);
        }
    }
}

package com.quararex.tt.mmsmodel;

public interface IModelChangedObserver {
    void onModelChanged(Model model, boolean dataChanged);
}

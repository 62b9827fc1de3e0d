package com.quararex.tt.ui;

public interface EditorFinishListener$OnEditorFinishListener {
	
	/**
	 * Called by EditorFinishListener when the editor reports send, next, done or Enter.
	 */
	public void onEditorFinish();

}

package com.quararex.tt.ui;

/**
 * A screen whose text-size picker (TextDimenAdapter) marks the pending size on it.
 */
interface TextDimenHolder {
	int getTextDimen();

	void setTextDimen(int textDimen);
}

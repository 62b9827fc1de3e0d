/*
 * Holds one JPEG compression outcome: the re-decoded bitmap and the quality used.
 */
package com.quararex.tt.newmessage.dataprovider;

import android.graphics.Bitmap;

class CompressResult{

    int quality;

    Bitmap bitmap;
}

package com.quararex.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.PhotoProvider;
import com.quararex.tt.service.SndaTTService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The photo viewer that a contact's card and one's own page open on a tapped picture. */
@RunWith(RobolectricTestRunner.class)
public class ViewContactPhotoTest {
    private static final long UID = 60001234L;

    /** A picture of the user as the app keeps a downloaded one: its row and its file. */
    private static void downloaded(byte index) throws Exception {
        com.quararex.tt.dataprovider.MessageRecord photo = new com.quararex.tt.dataprovider.MessageRecord();
        photo.timestamp = UID;
        photo.count = index;
        photo.type = 0;
        photo.content = "http://127.0.0.1/pic/" + index;
        PhotoProvider.addPhoto(RuntimeEnvironment.getApplication(), photo);
        File file = new File(SndaTTService.userDetailsCenter.getUserHeadPicFilePath(String.valueOf(UID), index));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[] {1, 2, 3});
        out.close();
    }

    private static ViewContactPhotoActivity open(int pos) {
        // as BaseSelfActivity and ContactsDetailsCard start it on a tapped picture
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewContactPhotoActivity.class);
        intent.putExtra("NUMBER", UID);
        intent.putExtra("POS", pos);
        return Robolectric.buildActivity(ViewContactPhotoActivity.class, intent).setup().get();
    }

    @Test
    public void theTappedPictureIsShownAndSaved() throws Exception {
        downloaded((byte) 0);
        downloaded((byte) 2);
        ViewContactPhotoActivity activity = open(1);
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.imagebrower_tv_page)).getText().toString());

        activity.findViewById(R.id.btn_download).performClick();
        assertEquals(activity.getString(R.string.toast_save_success), ShadowToast.getTextOfLatestToast());
        // the second picture in the order the user's page lists them, under its own file name
        String second = ((com.quararex.tt.dataprovider.PhotoInfo) SndaTTService.userPicDataCenter.getPhotos(UID).get(1)).path;
        assertEquals("[" + new File(second).getName() + "]",
                java.util.Arrays.toString(new File(ViewContactPhotoActivity.SAVE_PATH).list()));
    }

    @Test
    public void aUserWithoutPicturesClosesTheViewer() {
        assertTrue(open(0).isFinishing());
    }
}

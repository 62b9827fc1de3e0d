package com.quararex.tt.friend.dataprovider;

import com.quararex.tt.service.SndaTTService;

import java.util.Vector;

/**
 * The signed-in user's own album, as the photo grids of the own card list it.
 */
public class PhotoListProvider {

	public static Vector getPhotoList() {
		return SndaTTService.mfDateProvider.getPhotoList(SndaTTService.msgCenter.getSndaId());
	}
}

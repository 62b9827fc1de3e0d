package com.quararex.tt.newmessage.adapter;

import java.util.HashMap;

/**
 * What the rows of one compose list share: the playback state of each audio message by message
 * id, so that it outlives row recycling.
 */
public class ItemAdapter {
	public HashMap<Long, AudioState> audioStates = new HashMap<Long, AudioState>();
}

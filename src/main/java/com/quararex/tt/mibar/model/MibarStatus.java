package com.quararex.tt.mibar.model;

import java.io.Serializable;

/**
 * A host's call state: 1 online, 2 busy, anything else offline.
 */
public class MibarStatus implements Serializable {
	public int state;
}

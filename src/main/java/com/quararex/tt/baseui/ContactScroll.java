package com.quararex.tt.baseui;

/**
 * These are callbacks from a fast-scroll ruler. moveInRuler and moveOutRuler bracket the
 * moveContactScroll calls.
 */
public interface ContactScroll {
	/*monitor user calling for fast scrolling*/

	/**
	 * Call when user begin to fastscrolling
	 * 
	 */
	public void moveInRuler();

	/**
	 * Call when user end fastscrolling
	 * 
	 */
	public void moveOutRuler();

	/**
	 * Call on fastscrolling when user move out
	 * 
	 * @param movePos The position where fastscrolling move to
	 * @param movePosition the fastscrolling move position showed in the
	 *         PopUpWindow textview
	 */
	public void moveContactScroll(int movePos, String movePosition);

}

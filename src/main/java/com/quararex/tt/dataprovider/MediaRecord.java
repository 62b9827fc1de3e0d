/*
 * Plain holder of a kind byte, start, end and duration values, and height and width.
 */
package com.quararex.tt.dataprovider;

public  class MediaRecord
{
	public	   byte	  kind;
	public	   long	  startTime;
	public	   long   endTime;
	public     long   duration;
	public	   short  height;
	public	   short  width;
}

package com.quararex.tt.sns.module;

/**
 * Plain mutable holder. Fields start as null.
 */
public class SnsAttachment {
	public String name;
	public SnsMediaRef media;
}

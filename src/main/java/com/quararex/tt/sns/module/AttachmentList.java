/*
 * Serializable holder for the attachment entries that SnsJsonParser.parseAttachments fills.
 */
package com.quararex.tt.sns.module;

import java.util.ArrayList;

public class AttachmentList implements java.io.Serializable {
	public ArrayList<SnsStruct.AttachmentInfo> attachments;
}

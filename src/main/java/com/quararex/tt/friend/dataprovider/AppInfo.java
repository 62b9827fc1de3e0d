/*
 * Holds one app entry's fields and builds its download link with a 'mac' query parameter. Some
 * getters return fields under other names: getSource returns iconUrl, getDescription returns
 * packageName and getPictures returns items.
 */
package com.quararex.tt.friend.dataprovider;

import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.SystemUtils;

import java.net.URLEncoder;
import java.util.ArrayList;

public class AppInfo {

	private long id;
	private String name;
	private String iconUrl;
	private long time;
	private String url;
	private String packageName;
	private ArrayList items;
	private String path;

	public AppInfo(){
	}

	public String getName() {
		return name;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
	public String getSource() {
		return iconUrl;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getDescription() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public String getDownloadUrl() {
		// A null url yields an empty string, not null.
		if( url == null ) {
			return "";
		}
		
		StringBuffer sb = new StringBuffer(url);
		String mac = null;
		// Concatenation always yields a non-empty string here, so the parameter is always added.
		// The own IM id, '&chid=' and the channel id are encoded into one value, e.g. id 123 and
		// channel 7 give '?mac=123%26chid%3D7'.
		mac = MessageInterface.getSelfImid() + "&chid=" + SystemUtils.getChannelId();
		
		if( mac != null  && mac.length() > 0){
			// '?' is appended whatever url already contains.
			sb.append("?");
			sb.append("mac=");
			sb.append(URLEncoder.encode(mac));
		}
		
		return sb.toString();
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	public ArrayList getPictures() {
		return items;
	}
	public void setItems(ArrayList items) {
		this.items = items;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}

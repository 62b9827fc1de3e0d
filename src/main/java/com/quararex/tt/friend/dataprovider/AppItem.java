/*
 * Serializable value object for one app item, with getters and setters for its fields. Equality
 * and hashing use only name. Two items with the same name, or both with a null name, are equal
 * whatever their id or other fields, so sets and maps keyed on them keep only one such item.
 */
package com.quararex.tt.friend.dataprovider;

import java.io.Serializable;

public class AppItem implements Serializable {

	private long id;
	private long timestamp;
	private String name;
	private String iconUrl;
	private String description;
	private int sort;
	private String extra;
	private int size;
	private boolean enabled;
	private int count;
	private int level;
	private int type;
	private String packageName;
	
	public AppItem(){
		
	}
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
    
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
    
  
	public void setExtra(String extra) {
		this.extra = extra;
	}
	
    
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * The usual 31-based hash over name alone; a null name gives 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The classes must match exactly, so an instance of a subclass is never equal to an
		// AppItem.
		if (getClass() != obj.getClass())
			return false;
		AppItem other = (AppItem) obj;
		// Two null names count as equal.
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public String getExtra() {
		return extra;
	}
}

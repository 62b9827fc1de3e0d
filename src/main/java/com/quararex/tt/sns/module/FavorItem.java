/*
 * Value object for one favorite entry, pairing a user id with a post id and tied to the
 * SnsFavorModule that made it; equals and hashCode both cover owner, weiboId and uId, so sets can
 * match equal entries.
 */
package com.quararex.tt.sns.module;

public class FavorItem
{

	public FavorItem(SnsFavorModule module)
	{
		this.owner = module;
	}

	private SnsFavorModule getOwn()
	{
		return owner;
	}

	@Override
	public boolean equals(Object obj)
	{
		if(this == obj)
		{
			return true;
		}
		if(obj == null)
		{
			return false;
		}
		if(this.getClass() != obj.getClass())
		{
			return false;
		}
		FavorItem favoritem = (FavorItem)obj;
		if(!getOwn().equals(favoritem.getOwn()))
		{
			return false;
		}
		if(weiboId == null)
		{
			if(favoritem.weiboId != null)
			{
				return false;
			}
		} else
		if(!weiboId.equals(favoritem.weiboId))
		{
			return false;
		}
		return uId == favoritem.uId;
	}

	@Override
	public int hashCode()
	{
		int prime = 31;
		int i = 1;
		i = prime * i + getOwn().hashCode();
		int weiboHash = 0;
		if(weiboId == null)
		{
			weiboHash = 0;
		} else
		{
			weiboHash = weiboId.hashCode();
		}
		i = prime * i + weiboHash;
		// Folds the high 32 bits into the low ones, as Long.hashCode does; for uId 5 the high half
		// is 0, so 5 is added.
		i = 31 * i + (int)(uId ^ uId >>> 32);
		return i;
	}

	@Override
	public String toString()
	{
		return (new StringBuilder(String.valueOf(String.valueOf(uId)))).append(",").append(weiboId).toString();
	}

	final SnsFavorModule owner;
	long uId;
	String weiboId;
}

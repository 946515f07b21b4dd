package com.example.essentialsplus.data;

/* One item's observed GE buy-limit window, kept by AccountData. */
public class GeBuyLimit
{
	/**
	 * AccountData.recordBuy stores no entry for item id 0 or a zero quantity, as its test shows.
	 */
	public int itemId;
	/** Start of the current 4-hour window; 0 when there is none. */
	public long windowStart;
	/** Quantity bought within the window. */
	public int bought;
	public long lastTradeTime;

	public GeBuyLimit(int itemId, long windowStart, int bought, long lastTradeTime)
	{
		this.itemId = itemId;
		this.windowStart = windowStart;
		this.bought = bought;
		this.lastTradeTime = lastTradeTime;
	}
}

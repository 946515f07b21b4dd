package com.example.essentialsplus.data;

/* Remaining GE buy limit of one item, as AccountData.getBuyLimitInfo sees it. */
public class GeLimitInfo
{
	public final int itemId;
	/** The item's limit, 0 when unknown. */
	public final int itemGeLimit;
	public final int bought;
	/**
	 * Never negative: buying 600 against a limit of 500 leaves 0.
	 */
	public final int remaining;
	/** Time until the window resets; 0 without an active window. */
	public final long resetInMs;
	/**
	 * False without a window; remaining is then the whole limit.
	 */
	public final boolean active;

	public GeLimitInfo(int itemId, int itemGeLimit, int bought, int remaining,
		long resetInMs, boolean active)
	{
		this.itemId = itemId;
		this.itemGeLimit = itemGeLimit;
		this.bought = bought;
		this.remaining = remaining;
		this.resetInMs = resetInMs;
		this.active = active;
	}
}

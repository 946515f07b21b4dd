package com.example.essentialsplus;

/* The wealth categories that an account's values are indexed by. */
public enum WealthCategory
{
	/**
	 * Declaration order is each category's index into stored value arrays.
	 */
	INVENTORY,
	EQUIPMENT,
	BANK,
	GRAND_EXCHANGE;

	/** Number of categories, the length of every value array. */
	public static final int COUNT = values().length;
}

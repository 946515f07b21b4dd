package com.example.essentialsplus.data;

import com.example.essentialsplus.WealthCategory;

import java.util.Arrays;

/* One point of an account's value history. */
public class Snapshot
{
	/** Time of the point in ms. */
	public long t;
	/** Value per wealth category, indexed by category. */
	public long[] values;

	/**
	 * A null array totals 0. Every element is summed, including any beyond COUNT.
	 */
	public long total()
	{
		long sum = 0;
		if (values != null) for (long value : values) sum += value;
		return sum;
	}

	/** Pads a short or missing array with zeros to one value per category. */
	public void normalize()
	{
		// Longer arrays are kept as they are, not trimmed.
		values = values == null ? new long[WealthCategory.COUNT]
			: values.length < WealthCategory.COUNT
				? Arrays.copyOf(values, WealthCategory.COUNT) : values;
	}
}

/*
 * Exercises AccountData's totals, the repair of a stored account, the history spike filter and the
 * GE buy-limit window. Points are built by hand or read from the account.json test resource with
 * Gson, as a stored account is loaded. The buy-limit checks drive recordBuy and getBuyLimitInfo
 * with times in whole hours after a fixed start.
 */
package com.example.essentialsplus.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.essentialsplus.WealthCategory;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AccountDataTest
{
	private static final long HOUR = 3600000L;

	/**
	 * Snapshot.total sums the array, so the point's total is the given total; the one-element
	 * array is shorter than WealthCategory.COUNT.
	 */
	private static Snapshot point(long t, long total)
	{
		Snapshot s = new Snapshot();
		s.t = t;
		s.values = new long[] {total};
		return s;
	}

	/* A stored account as old files hold it: null lists, a null and an
	 * unsorted history point, a spike and short value arrays. */
	private static AccountData readSample() throws Exception
	{
		try (Reader in = new InputStreamReader(AccountDataTest.class
			.getResourceAsStream("/account.json"), StandardCharsets.UTF_8))
		{
			return new Gson().fromJson(in, AccountData.class);
		}
	}

	@Test public void totals()
	{
		AccountData data = new AccountData();
		assertEquals(0, data.currentTotal());
		assertNull(data.lastSnapshot());
		// The current values (5+7+0+30) and the latest point both sum to 42, and lastSnapshot must
		// pick the point with the larger t, 2.
		data.current = new long[] {5, 7, 0, 30};
		data.history.add(point(1, 10));
		data.history.add(point(2, 42));
		assertEquals(42, data.currentTotal());
		assertEquals(2, data.lastSnapshot().t);
	}

	@Test public void normalizeRepairsStoredAccount() throws Exception
	{
		AccountData data = readSample();
		data.normalize();
		assertNotNull(data.containers);
		assertNotNull(data.sources);
		assertNotNull(data.topItems);
		assertNotNull(data.bankPending);
		assertNotNull(data.geBuyLimits);
		assertEquals(WealthCategory.COUNT, data.current.length);
		assertEquals(2310000, data.currentTotal());
		/* The null point and the spike at 1060000 are gone, the rest sorted. */
		assertEquals(3, data.history.size());
		assertEquals(1000000, data.history.get(0).t);
		assertEquals(1120000, data.history.get(1).t);
		assertEquals(WealthCategory.COUNT, data.history.get(0).values.length);
		assertEquals(2310000, data.lastSnapshot().total());
	}

	@Test public void spikeRules()
	{
		List<Snapshot> h = new ArrayList<>();
		h.add(point(0, 10000000));
		h.add(point(60000, 15000000));
		h.add(point(120000, 15200000));
		h.add(point(180000, 10000000));
		h.add(point(HOUR, 11000000));
		// Only the points at 60000 and 120000 go: 10M rises to about 15M and is back at 10M by
		// 180000. h still holds all 5, so sanitizeHistory returns a new list.
		List<Snapshot> clean = AccountData.sanitizeHistory(h);
		assertEquals(3, clean.size());
		assertEquals(180000, clean.get(1).t);
		assertEquals(5, h.size());

		// Arguments are time and value of the point before, the middle point and the point after.
		assertTrue(AccountData.isTransientSpike(0, 10000000, 60000, 15000000, 120000, 10000000));
		/* span over five minutes */
		assertFalse(AccountData.isTransientSpike(0, 10000000, 60000, 15000000, 400000, 10000000));
		/* a steady rise */
		assertFalse(AccountData.isTransientSpike(0, 10000000, 60000, 15000000, 120000, 20000000));
		/* too small in absolute and relative terms */
		assertFalse(AccountData.isTransientSpike(0, 10000000, 60000, 10500000, 120000, 10000000));
		/* outer points too far apart */
		assertFalse(AccountData.isTransientSpike(0, 10000000, 60000, 15000000, 120000, 3000000));
	}

	@Test public void buyLimits()
	{
		AccountData data = new AccountData();
		long t = 1000 * HOUR;
		// Both buys fall in the window opened at t, so 150 of the 500 are used, and the 4-hour
		// window ends 3 hours after t + HOUR.
		data.recordBuy(1, 100, t);
		data.recordBuy(1, 50, t + HOUR);
		GeLimitInfo info = data.getBuyLimitInfo(1, 500, t + HOUR);
		assertTrue(info.active);
		assertEquals(150, info.bought);
		assertEquals(350, info.remaining);
		assertEquals(3 * HOUR, info.resetInMs);

		// 750 bought exceeds the 500 limit, yet remaining is 0, not -250; at t + 4 * HOUR the
		// window has ended, and a buy then opens a fresh one counting only its 10.
		data.recordBuy(1, 600, t + 2 * HOUR);
		assertEquals(0, data.getBuyLimitInfo(1, 500, t + 2 * HOUR).remaining);
		assertFalse(data.getBuyLimitInfo(1, 500, t + 4 * HOUR).active);
		data.recordBuy(1, 10, t + 4 * HOUR);
		assertEquals(10, data.getBuyLimitInfo(1, 500, t + 4 * HOUR).bought);

		// A zero quantity and item id 0 are both ignored, so only item 1 is tracked; an untracked
		// item reports its whole limit as remaining.
		data.recordBuy(2, 0, t);
		data.recordBuy(0, 5, t);
		assertEquals(1, data.geBuyLimits.size());
		info = data.getBuyLimitInfo(2, 100, t);
		assertFalse(info.active);
		assertEquals(100, info.remaining);
	}
}

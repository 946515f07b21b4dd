package com.example.essentialsplus.data;

import com.example.essentialsplus.WealthCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/* One account's stored wealth data and value history. */
public class AccountData
{
	public int schema = 2;
	public String key;
	public String name;
	public String profile;
	public long accountHash;
	public long lastUpdated;
	public boolean bankKnown;
	/** Latest value per wealth category, indexed by category. */
	public long[] current;
	public Map<String, Map<Integer, Long>> containers =
		new ConcurrentHashMap<>();
	public List<SourceValue> sources = new ArrayList<>();
	public List<TopItem> topItems = new ArrayList<>();
	public List<Snapshot> history = new CopyOnWriteArrayList<>();
	public GeSlot[] geSlots;
	public Map<Integer, Long> geSeedCollected;
	public long market;
	/** Pending bank amounts per item. Null in old files means none pending. */
	public Map<Integer, Long> bankPending = new HashMap<>();
	/** Observed GE buy limits: every recorded buy opens or extends a
	 *  4-hour window per item. {@link #recordBuy} and
	 *  {@link #getBuyLimitInfo} are the API. */
	public Map<Integer, GeBuyLimit> geBuyLimits =
		new ConcurrentHashMap<>();
	public transient long fileModified;

	public static final long MAX_SPIKE_WINDOW_MS = 300000L;
	public static final long MIN_SPIKE_ABS_GP = 1000000L;
	public static final double MIN_SPIKE_REL_RATIO = 0.08;
	public static final long FOUR_HOURS_MS = 14400000L;

	/* Lower bound for the wealth a relative spike size is measured against. */
	private static final long MIN_MEANINGFUL_TOTAL = 10_000L;
	/* Fixed allowance added to the 5% tolerance between the surrounding points. */
	private static final long MAX_LOGOUT_SPIKE_DROP = 500_000L;

	public long currentTotal()
	{
		long sum = 0;
		if (current != null) for (long value : current) sum += value;
		return sum;
	}

	/** Latest history point, or null. */
	public Snapshot lastSnapshot()
	{
		List<Snapshot> h = history;
		return h.isEmpty() ? null : h.get(h.size() - 1);
	}

	/** Replaces null collections (as left by Gson), sorts the history by
	 *  time and removes transient spikes via sanitizeHistory(). */
	public void normalize()
	{
		containers = containers == null ? new ConcurrentHashMap<>()
			: new ConcurrentHashMap<>(containers);
		// Old files may carry null lists from Gson; each is replaced so later code never has to
		// check for null.
		sources = sources == null ? new ArrayList<>() : sources;
		topItems = topItems == null ? new ArrayList<>() : topItems;
		bankPending = bankPending == null ? new HashMap<>()
			: bankPending;
		geBuyLimits = geBuyLimits == null ? new ConcurrentHashMap<>()
			: new ConcurrentHashMap<>(geBuyLimits);
		List<Snapshot> h = history == null ? new ArrayList<>()
			: history;
		// Nulls are dropped before normalize and sort, because both would throw on a null element.
		h.removeIf(s -> s == null);
		h.forEach(Snapshot::normalize);
		h.sort((a, b) -> Long.compare(a.t, b.t));
		// Spike removal relies on the list being sorted by time, so it has to run after the sort.
		h = sanitizeHistory(h);
		history = new CopyOnWriteArrayList<>(h);
		/* Arrays written before a category existed are padded with zeros. */
		if (current != null && current.length < WealthCategory.COUNT)
		{
			current = Arrays.copyOf(current, WealthCategory.COUNT);
		}
	}

	/**
	 * Whether the middle point of a three-point window is a short-lived
	 * spike: it moves away from the first point and back again, the whole
	 * window spans at most five minutes, the spike is large in absolute or
	 * relative terms, and the outer points are close to each other.
	 */
	public static boolean isTransientSpike(long tBefore, long vBefore,
		long tSpike, long vSpike, long tAfter, long vAfter)
	{
		long span = tAfter - tBefore;
		// A zero or negative span means the points are out of order or share one time, and such a
		// window is never treated as a spike.
		if (span <= 0 || span > MAX_SPIKE_WINDOW_MS) return false;
		long d1 = vSpike - vBefore;
		long d2 = vAfter - vSpike;
		// The middle point must move one way and then come back. A flat step or a steady rise or
		// fall on either side rules out a spike.
		if ((d1 > 0 && d2 >= 0) || (d1 < 0 && d2 <= 0)
			|| d1 == 0 || d2 == 0) return false;
		long spikeMag = Math.min(Math.abs(d1), Math.abs(d2));
		long baseDelta = Math.abs(vAfter - vBefore);
		// Relative size is measured against the smaller outer value, floored at 10,000. With outer
		// values of 0 and 50,000, a spike of 800 gives 800 / 10,000 = 0.08 and counts.
		long baseWealth = Math.max(MIN_MEANINGFUL_TOTAL,
			Math.min(Math.abs(vBefore), Math.abs(vAfter)));
		boolean bigEnough = spikeMag >= MIN_SPIKE_ABS_GP
			|| (double) spikeMag / baseWealth >= MIN_SPIKE_REL_RATIO;
		if (!bigEnough) return false;
		// Either the outer points differ by at most 35% of the spike, or by at most 5% of the
		// larger outer value plus 500,000. With 20,000,000 on both sides, a gap up to 1,500,000
		// passes.
		return baseDelta <= 0.35 * spikeMag
			|| baseDelta <= (long) (0.05 * Math.max(Math.abs(vBefore), Math.abs(vAfter))
				+ MAX_LOGOUT_SPIKE_DROP);
	}

	/**
	 * Two-point variant of {@link #isTransientSpike}: both middle points lie
	 * on the same side of the surrounding points, within a window of at most
	 * five minutes, with the same size and closeness rules.
	 */
	public static boolean isDoubleTransientSpike(long tBefore, long vBefore,
		long tSpike1, long vSpike1, long tSpike2, long vSpike2,
		long tAfter, long vAfter)
	{
		long span = tAfter - tBefore;
		if (span <= 0 || span > MAX_SPIKE_WINDOW_MS) return false;
		/* All mutual deltas. */
		long d1_1 = vSpike1 - vBefore;
		long d1_2 = vSpike2 - vBefore;
		long d2_1 = vAfter - vSpike1;
		long d2_2 = vAfter - vSpike2;
		boolean bothPositive = d1_1 > 0 && d1_2 > 0 && d2_1 < 0 && d2_2 < 0;
		boolean bothNegative = d1_1 < 0 && d1_2 < 0 && d2_1 > 0 && d2_2 > 0;
		if (!bothPositive && !bothNegative) return false;
		// The smallest of the four deltas is the size, so both middle points must clear the
		// threshold.
		long spikeMag = Math.min(Math.min(Math.abs(d1_1), Math.abs(d1_2)),
			Math.min(Math.abs(d2_1), Math.abs(d2_2)));
		long baseDelta = Math.abs(vAfter - vBefore);
		long baseWealth = Math.max(MIN_MEANINGFUL_TOTAL,
			Math.min(Math.abs(vBefore), Math.abs(vAfter)));
		boolean bigEnough = spikeMag >= MIN_SPIKE_ABS_GP
			|| (double) spikeMag / baseWealth >= MIN_SPIKE_REL_RATIO;
		if (!bigEnough) return false;
		return baseDelta <= 0.35 * spikeMag
			|| baseDelta <= (long) (0.05 * Math.max(Math.abs(vBefore), Math.abs(vAfter))
				+ MAX_LOGOUT_SPIKE_DROP);
	}

	/** Returns a copy of the history with single and double transient
	 *  spikes removed, repeating for at most five passes. */
	public static List<Snapshot> sanitizeHistory(List<Snapshot> snapshots)
	{
		if (snapshots == null || snapshots.size() < 3)
		{
			return snapshots == null ? new ArrayList<>()
				: new ArrayList<>(snapshots);
		}
		List<Snapshot> list = new ArrayList<>(snapshots);
		boolean changed = true;
		int passes = 0;
		// Each pass can expose new spikes once neighbours are removed. The pass cap of five bounds
		// the work on noisy histories.
		while (changed && passes++ < 5)
		{
			changed = false;
			for (int i = 1; i < list.size() - 1; i++)
			{
				Snapshot before = list.get(i - 1);
				Snapshot cur = list.get(i);
				Snapshot after = list.get(i + 1);
				if (isTransientSpike(before.t, before.total(),
					cur.t, cur.total(), after.t, after.total()))
				{
					list.remove(i);
					changed = true;
					// Stepping back rechecks the point that now sits at i, with its new left
					// neighbour. When i is 1 the index returns to 1 after the increment.
					i--; /* re-examine shifted neighbourhood */
				}
			}
			for (int i = 1; i < list.size() - 2; i++)
			{
				Snapshot before = list.get(i - 1);
				Snapshot s1 = list.get(i);
				Snapshot s2 = list.get(i + 1);
				Snapshot after = list.get(i + 2);
				if (isDoubleTransientSpike(before.t, before.total(),
					s1.t, s1.total(), s2.t, s2.total(),
					after.t, after.total()))
				{
					// The higher index is removed first so that index i still names the first
					// spike point.
					list.remove(i + 1);
					list.remove(i);
					changed = true;
					i--;
				}
			}
		}
		return list;
	}

	/* --- observed GE buy limits ---------------------------------------- */

	/**
	 * Books a buy against the item's 4-hour window: a new or expired window
	 * starts fresh, within one the quantity is added.
	 */
	public void recordBuy(int itemId, int quantity, long now)
	{
		if (quantity <= 0 || itemId <= 0) return;
		if (geBuyLimits == null)
		{
			geBuyLimits = new ConcurrentHashMap<>();
		}
		// A new entry starts with windowStart 0, which the next check treats as "no window".
		GeBuyLimit limit = geBuyLimits.computeIfAbsent(itemId,
			id -> new GeBuyLimit(id, 0, 0, 0));
		// The entry can be shared across threads through the concurrent map, so window and count
		// are updated under its lock.
		synchronized (limit)
		{
			if (limit.windowStart == 0
				|| now - limit.windowStart
					>= FOUR_HOURS_MS)
			{
				limit.windowStart = now;
				limit.bought = quantity;
			}
			else
			{
				limit.bought += quantity;
			}
			limit.lastTradeTime = now;
		}
	}

	/**
	 * Remaining-limit view for one item. {@code itemGeLimit} is the item's
	 * limit (0 when unknown); without an active window the full limit is
	 * reported as remaining.
	 */
	public GeLimitInfo getBuyLimitInfo(int itemId, int itemGeLimit, long now)
	{
		GeBuyLimit limit = geBuyLimits != null
			? geBuyLimits.get(itemId) : null;
		if (limit == null || limit.windowStart == 0)
		{
			// An unknown or expired window reports the full limit as remaining and inactive, even
			// when the limit itself is 0.
			return new GeLimitInfo(itemId, itemGeLimit, 0, itemGeLimit, 0, false);
		}
		synchronized (limit)
		{
			long elapsed = now - limit.windowStart;
			if (elapsed >= FOUR_HOURS_MS)
			{
				return new GeLimitInfo(itemId, itemGeLimit, 0,
					itemGeLimit, 0, false);
			}
			int bought = limit.bought;
			int remaining = Math.max(0,
				itemGeLimit > 0 ? itemGeLimit - bought : 0);
			long resetInMs = FOUR_HOURS_MS - elapsed;
			return new GeLimitInfo(itemId, itemGeLimit, bought, remaining, resetInMs, true);
		}
	}

}

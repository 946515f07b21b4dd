/*
 * Draws one account card by hand in Java2D and turns mouse input into callbacks. The owner pushes
 * data through update(), which stores it, sets the tooltip and repaints. setOptions toggles the
 * sparkline and the percentage, and with them the summary card's size hints. copyFrom clones
 * another card's painted state. The mouse listener tracks hover for the background and chevron,
 * runs onClick on a left press and offers a delete menu on a right press. paintComponent lays text
 * out from font metrics and hands the delta and sparkline to two helpers.
 */
package com.example.essentialsplus.ui;

import com.example.essentialsplus.data.Snapshot;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Path2D;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import net.runelite.client.ui.FontManager;

/**
 * Account card fully drawn by Java2D: title, value, delta, status and
 * sparkline. Summary cards show a large value; compact cards show
 * title and value on one row with status and delta below.
 */
class AccountCard extends JComponent
{
	/**
	 * Fixed at construction; it picks both the paint layout and the size hints.
	 */
	private final boolean summary;
	private String title = "";
	private String subtitle = "";
	private long value;
	/**
	 * False when update() got a null value; value is then 0, "-" is painted, the delta is hidden
	 * and there is no tooltip.
	 */
	private boolean hasValue;
	private long delta;
	/**
	 * NaN means no percentage is appended to the delta.
	 */
	private double deltaRatio = Double.NaN;
	private String rangeLabel = "";
	private String status = "";
	private Color statusColor = Ui.MUTED;
	private boolean statusDot;
	/**
	 * paintSpark calls size() on this list, so callers pass an empty list rather than null.
	 */
	private List<Snapshot> spark = Collections.emptyList();
	private boolean selected;
	private boolean hover;
	private boolean showSpark = true;
	private boolean showPct = true;

	AccountCard(boolean summary, Runnable onClick, Runnable onDelete)
	{
		this.summary = summary;
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter()
		{
			@Override public void mouseEntered(MouseEvent event)
			{
				hover = true;
				repaint();
			}

			@Override public void mouseExited(MouseEvent event)
			{
				hover = false;
				repaint();
			}

			/* The context menu opens on press, for popup triggers and the
			 * right button alike. */
			@Override public void mousePressed(MouseEvent event)
			{
				if (event.isPopupTrigger()
					|| SwingUtilities.isRightMouseButton(event))
				{
					// showMenu returns at once when onDelete is null, so such cards ignore right
					// presses.
					showMenu(event, onDelete);
				}
				else if (SwingUtilities.isLeftMouseButton(event))
				{
					// The click action fires on press, not on release.
					onClick.run();
				}
			}
		});
	}

	private void showMenu(MouseEvent event, Runnable onDelete)
	{
		if (onDelete == null) return;
		JPopupMenu menu = new JPopupMenu();
		JMenuItem delete = new JMenuItem(
			"Delete data of " + title + "...");
		delete.addActionListener(a -> onDelete.run());
		menu.add(delete);
		menu.show(this, event.getX(), event.getY());
	}

	void update(String title, String subtitle, Long value, long delta,
		double deltaRatio, String rangeLabel, String status, Color statusColor,
		boolean statusDot, List<Snapshot> spark, boolean selected)
	{
		this.title = title;
		this.subtitle = subtitle;
		// A boxed Long lets callers mark "no value" with null, distinct from a real zero.
		this.hasValue = value != null;
		this.value = value == null ? 0 : value;
		this.delta = delta;
		this.deltaRatio = deltaRatio;
		this.rangeLabel = rangeLabel;
		this.status = status;
		this.statusColor = statusColor;
		this.statusDot = statusDot;
		this.spark = spark;
		this.selected = selected;
		// A null tooltip text removes the tooltip.
		setToolTipText(hasValue ? title + ": " + Ui.exact(this.value) : null);
		repaint();
	}

	/* --- display options (affect painting only) ------------------------ */

	void setOptions(boolean showSpark, boolean showPct)
	{
		this.showSpark = showSpark;
		this.showPct = showPct;
		// revalidate is needed because getPreferredSize depends on showSpark; without it the
		// layout keeps the old height.
		revalidate();
		repaint();
	}

	/** Copies another card's painted state; the selection is kept. */
	void copyFrom(AccountCard other)
	{
		if (other == null) return;
		title = other.title;
		subtitle = other.subtitle;
		hasValue = other.hasValue;
		value = other.value;
		delta = other.delta;
		deltaRatio = other.deltaRatio;
		rangeLabel = other.rangeLabel;
		status = other.status;
		statusColor = other.statusColor;
		statusDot = other.statusDot;
		// The same list reference is shared with the other card; selected is deliberately not
		// copied.
		spark = other.spark;
		setToolTipText(hasValue ? title + ": " + Ui.exact(value) : null);
		repaint();
	}

	@Override public Dimension getPreferredSize()
	{
		// Summary cards are 125 px high with a sparkline and 84 px without; compact cards are
		// always 60 px.
		return new Dimension(209, summary
			? (showSpark ? 125 : 84) : 60);
	}

	@Override public Dimension getMaximumSize()
	{
		return new Dimension(Integer.MAX_VALUE, summary
			? (showSpark ? 130 : 84) : 60);
	}

	@Override public Dimension getMinimumSize()
	{
		return new Dimension(10, summary ? (showSpark ? 110 : 80) : 50);
	}

	@Override protected void paintComponent(Graphics graphics)
	{
		Graphics2D g = Ui.prepare(graphics);
		int w = getWidth();
		int h = getHeight();
		// Selection wins over hover for the background colour.
		g.setColor(selected ? Ui.CARD_SELECTED : hover ? Ui.CARD_HOVER : Ui.CARD);
		g.fillRoundRect(0, 0, w, h, 8, 8);
		if (selected)
		{
			g.setColor(Ui.ACCENT);
			// A 3 px accent bar on the left edge marks the selected card.
			g.fillRoundRect(0, 0, 3, h, 3, 3);
		}
		int pad = 9;
		int right = w - pad;
		Font bold = FontManager.getRunescapeBoldFont();
		Font small = FontManager.getRunescapeSmallFont();
		if (summary)
		{
			g.setFont(bold);
			FontMetrics fm = g.getFontMetrics();
			g.setColor(Ui.ACCENT);
			g.drawString(title, pad, 6 + fm.getAscent());
			/* A "›" chevron at the right edge marks the card as clickable;
			 * it brightens to the accent on hover. */
			g.setFont(bold.deriveFont(14f));
			g.setColor(hover ? Ui.ACCENT : Ui.FAINT);
			Ui.drawRight(g, "\u203a", right, 6 + fm.getAscent());
			if (!subtitle.isEmpty())
			{
				g.setFont(small);
				g.setColor(Ui.MUTED);
				FontMetrics sfm = g.getFontMetrics();
				int titleW = fm.stringWidth(title);
				int subW = sfm.stringWidth(subtitle);
				/* Leave room for the chevron on the title row. */
				int maxSubX = right - 14;
				// Example: w=209 gives right=200 and maxSubX=186; with a 60 px title, a 100 px
				// subtitle starts at 86 > 9+60+8=77 and is drawn, while a 110 px one (76) is
				// skipped.
				if (maxSubX - subW > pad + titleW + 8)
				{
					Ui.drawRight(g, subtitle, maxSubX, 6 + fm.getAscent());
				}
			}
			g.setFont(bold.deriveFont(26f));
			FontMetrics bfm = g.getFontMetrics();
			int valueBase = 22 + bfm.getAscent();
			g.setColor(hasValue ? Ui.GOLD : Ui.FAINT);
			g.drawString(hasValue ? Ui.gp(value) : "-", pad, valueBase);
			g.setFont(small);
			FontMetrics sfm = g.getFontMetrics();
			int line = valueBase + sfm.getAscent() + 3;
			int x = paintDelta(g, sfm, pad, line);
			if (!rangeLabel.isEmpty() && hasValue)
			{
				g.setColor(Ui.FAINT);
				g.drawString(rangeLabel, x + 4, line);
			}
			if (!status.isEmpty())
			{
				g.setColor(statusColor);
				// The status is limited to half the card width minus padding so it does not
				// overrun the delta text on the left.
				Ui.drawRight(g, Ui.ellipsize(sfm, status, w / 2 - pad),
					right, line);
			}
			// Example: h=125 and line=80 give 35, clamped to 28, so the sparkline sits at
			// y=125-28-6=91; it is drawn only when more than 6 px fit.
			int sparkH = Math.min(28, Math.max(0, h - line - 10));
			if (sparkH > 6 && showSpark)
			{
				paintSpark(g, pad, h - sparkH - 6, w - pad * 2, sparkH);
			}
		}
		else
		{
			g.setFont(bold);
			FontMetrics fm = g.getFontMetrics();
			int base1 = 5 + fm.getAscent();
			String valueText = hasValue ? Ui.gp(value) : "-";
			int valueW = fm.stringWidth(valueText);
			g.setColor(Ui.TEXT);
			g.drawString(Ui.ellipsize(fm, title,
				w - pad * 2 - valueW - 8), pad, base1);
			g.setColor(hasValue ? Ui.GOLD : Ui.FAINT);
			Ui.drawRight(g, valueText, right, base1);
			g.setFont(small);
			FontMetrics sfm = g.getFontMetrics();
			int base2 = base1 + sfm.getAscent() + 3;
			int sx = pad;
			if (statusDot)
			{
				g.setColor(Ui.alpha(statusColor, 70));
				// An 8 px translucent halo and a 4 px solid core share the same centre, so the dot
				// looks lit.
				g.fillOval(sx - 1, base2 - sfm.getAscent() / 2 - 4, 8, 8);
				g.setColor(statusColor);
				g.fillOval(sx + 1, base2 - sfm.getAscent() / 2 - 2, 4, 4);
				sx += 10;
			}
			/* The delta is right-anchored; the status truncates in the
			 * room left of it. */
			String deltaText = hasValue && delta != 0 ? Ui.signedGp(delta) : "";
			// The extra 9 px matches the triangle width plus gap that paintDelta adds before the
			// text.
			int deltaW = deltaText.isEmpty() ? 0 : sfm.stringWidth(deltaText) + 9;
			g.setColor(statusColor);
			g.drawString(Ui.ellipsize(sfm, status, right - sx - deltaW - 6),
				sx, base2);
			if (!deltaText.isEmpty())
			{
				paintDelta(g, sfm, right - deltaW, base2);
			}
			// The sparkline fills the strip below the second row; paintSpark draws nothing if it
			// is under 4 px high or 10 px wide.
			paintSpark(g, pad, base2 + 4, w - pad * 2, h - base2 - 8);
		}
		Ui.paintDragOutline(g, this);
		g.dispose();
	}

	/* Triangle, signed delta and optional percentage; returns the x after
	 * the rendered text. */
	private int paintDelta(Graphics2D g, FontMetrics fm, int x, int baseline)
	{
		// Without a value nothing is drawn and x comes back unchanged.
		if (!hasValue) return x;
		g.setColor(Ui.deltaColor(delta));
		// cy is roughly the vertical middle of the small text, so the triangle lines up with it.
		int cy = baseline - fm.getAscent() / 2 + 1;
		if (delta != 0)
		{
			// An upward triangle marks a gain and a downward one a loss; both are 6 px wide and x
			// then moves 9 px, leaving a 3 px gap.
			Polygon tri = delta > 0
			? new Polygon(new int[] {x, x + 6, x + 3},
				new int[] {cy + 2, cy + 2, cy - 3}, 3)
			: new Polygon(new int[] {x, x + 6, x + 3},
				new int[] {cy - 3, cy - 3, cy + 2}, 3);
			g.fillPolygon(tri);
			x += 9;
		}
		String s = Ui.signedGp(delta);
		// Only summary cards show the percentage, and never for a zero delta.
		if (summary && showPct && !Double.isNaN(deltaRatio) && delta != 0)
		{
			s += " (" + Ui.pct(deltaRatio) + ")";
		}
		// Compact cards draw nothing for a zero delta; summary cards still show the signed zero.
		if (summary || delta != 0)
		{
			g.drawString(s, x, baseline);
			return x + fm.stringWidth(s);
		}
		return x;
	}

	/* Step-style sparkline: each value is held until the next point's time,
	 * with a fading gradient fill beneath the line. */
	private void paintSpark(Graphics2D g, int x, int y, int w, int h)
	{
		// A line needs at least two points.
		if (spark.size() < 2 || h < 4 || w < 10) return;
		long lo = Long.MAX_VALUE, hi = Long.MIN_VALUE;
		for (Snapshot s : spark) { lo = Math.min(lo, s.total()); hi = Math.max(hi, s.total()); }
		long t0 = spark.get(0).t;
		// Forcing t1 above t0 avoids dividing by zero when all points share one timestamp.
		long t1 = Math.max(t0 + 1, spark.get(spark.size() - 1).t);
		// A span of at least 1 keeps the division finite; a flat series is handled separately
		// below.
		double span = Math.max(1, hi - lo);
		Path2D line = new Path2D.Double();
		double prevY = 0;
		for (int i = 0; i < spark.size(); i++)
		{
			Snapshot s = spark.get(i);
			double px = x + (double) (s.t - t0) / (t1 - t0) * w;
			// A flat series runs at mid-height; otherwise y is inverted. Example: lo=100, hi=300,
			// y=0, h=20 put a value of 200 at 20-100/200*20=10.
			double py = hi == lo ? y + h / 2.0 : y + h - (s.total() - lo) / span * h;
			// Each later point adds a horizontal run at the previous height, then a vertical jump,
			// giving the step shape.
			if (i == 0) line.moveTo(px, py);
			else { line.lineTo(px, prevY); line.lineTo(px, py); }
			prevY = py;
		}
		Color c = Ui.deltaColor(delta);
		// A zero delta would otherwise take the neutral delta colour, so gold is used instead.
		if (delta == 0) c = Ui.GOLD;
		// The fill fades from alpha 60 at the top to fully transparent at the bottom.
		g.setPaint(new GradientPaint(0, y, Ui.alpha(c, 60), 0, y + h, Ui.alpha(c, 0)));
		Path2D area = new Path2D.Double(line);
		// The area copies the line and closes it down to the bottom corners, so the fill sits
		// beneath the curve.
		area.lineTo(x + w, y + h); area.lineTo(x, y + h); area.closePath();
		g.fill(area);
		g.setStroke(new BasicStroke(1.2f));
		g.setColor(Ui.alpha(c, 200));
		g.draw(line);
	}
}

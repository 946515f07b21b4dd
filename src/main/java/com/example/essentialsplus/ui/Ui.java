package com.example.essentialsplus.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Locale;

import javax.swing.JComponent;

/* Colours, number formats and drawing helpers shared by the cards. */
final class Ui
{
	static final Color CARD = new Color(40, 40, 40);
	static final Color CARD_HOVER = new Color(52, 52, 52);
	static final Color CARD_SELECTED = new Color(46, 54, 66);
	static final Color ACCENT = new Color(255, 152, 31);
	static final Color GOLD = new Color(255, 204, 64);
	static final Color TEXT = new Color(220, 220, 220);
	static final Color MUTED = new Color(160, 160, 160);
	static final Color FAINT = new Color(105, 105, 105);
	private static final Color UP = new Color(90, 200, 110);
	private static final Color DOWN = new Color(230, 85, 85);

	/** Client property that marks a component as the current drag target. */
	static final String DRAG_TARGET = "dragTarget";

	/** An antialiased copy of the graphics; the caller disposes it. */
	static Graphics2D prepare(Graphics graphics)
	{
		// A copy, so the hints never reach the caller's graphics. The caller must dispose it.
		Graphics2D g = (Graphics2D) graphics.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
			RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		return g;
	}

	/** Draws text that ends at x. */
	static void drawRight(Graphics g, String text, int x, int baseline)
	{
		g.drawString(text, x - g.getFontMetrics().stringWidth(text), baseline);
	}

	/** Abbreviated amount: 950, 12.5K, 3.40M, 1.25B. */
	static String gp(long amount)
	{
		long a = Math.abs(amount);
		// Locale.ROOT keeps the decimal point a dot whatever the default locale. 1,234,567 gives
		// "1.23M".
		String s = a >= 1_000_000_000L ? String.format(Locale.ROOT, "%.2fB", a / 1e9)
			: a >= 1_000_000L ? String.format(Locale.ROOT, "%.2fM", a / 1e6)
			: a >= 1_000L ? String.format(Locale.ROOT, "%.1fK", a / 1e3)
			: Long.toString(a);
		// The sign goes on after the magnitude is formatted, so -12500 gives "-12.5K".
		return amount < 0 ? "-" + s : s;
	}

	/**
	 * Only positive amounts get "+". Zero stays "0" and losses keep gp's "-".
	 */
	static String signedGp(long amount)
	{
		return amount > 0 ? "+" + gp(amount) : gp(amount);
	}

	/** Full amount with digit grouping. */
	static String exact(long amount)
	{
		// Locale.ROOT groups with commas: 1234567 gives "1,234,567 gp".
		return String.format(Locale.ROOT, "%,d gp", amount);
	}

	/** Signed percentage of a ratio: 0.052 gives "+5.2%". */
	static String pct(double ratio)
	{
		// The + flag forces a sign: -0.01 gives "-1.0%".
		return String.format(Locale.ROOT, "%+.1f%%", ratio * 100);
	}

	/** Cuts text to the width, ending it with "…" where it is cut. */
	static String ellipsize(FontMetrics fm, String text, int width)
	{
		if (fm.stringWidth(text) <= width) return text;
		int n = text.length();
		while (n > 0 && fm.stringWidth(text.substring(0, n) + "\u2026") > width) n--;
		return text.substring(0, n) + "\u2026";
	}

	/**
	 * alpha must be 0 to 255, or the Color constructor throws.
	 */
	static Color alpha(Color c, int alpha)
	{
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
	}

	/** Green for a gain, red for a loss, muted for no change. */
	static Color deltaColor(long delta)
	{
		return delta > 0 ? UP : delta < 0 ? DOWN : MUTED;
	}

	/** Outlines the component while it is marked as a drag target. */
	static void paintDragOutline(Graphics2D g, JComponent c)
	{
		// A missing or non-Boolean property counts as not marked.
		if (!Boolean.TRUE.equals(c.getClientProperty(DRAG_TARGET))) return;
		g.setColor(ACCENT);
		g.setStroke(new BasicStroke(2f));
		// Inset by 1 and shrunk by 2 so the 2 px stroke stays within the component.
		g.drawRoundRect(1, 1, c.getWidth() - 2, c.getHeight() - 2, 8, 8);
	}
}

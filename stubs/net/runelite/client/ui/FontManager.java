package net.runelite.client.ui;

import java.awt.Font;

/*
 * Stand-in for the game client's font manager, which is not to be had here:
 * it hands out a bold and a small font of the JVM's own instead of the
 * client's fonts.
 */
public class FontManager
{
	private static final Font BOLD = new Font(Font.SANS_SERIF, Font.BOLD, 12);
	private static final Font SMALL = new Font(Font.SANS_SERIF, Font.PLAIN, 11);

	public static Font getRunescapeBoldFont()
	{
		return BOLD;
	}

	public static Font getRunescapeSmallFont()
	{
		return SMALL;
	}
}

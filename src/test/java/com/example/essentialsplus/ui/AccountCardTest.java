/*
 * Checks AccountCard by painting it into an image and reading pixels, and by dispatching mouse
 * presses to cards shown in a frame. The paint tests assert preferred heights and look for a
 * colour or any non-background pixel in bands of rows. The mouse test counts callback runs and
 * inspects the popup through the menu selection manager.
 */
package com.example.essentialsplus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.essentialsplus.data.Snapshot;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class AccountCardTest
{
	/**
	 * Four points a minute apart alternate between 1M and 2M, so the line has rises and falls to
	 * draw.
	 */
	private static List<Snapshot> spark()
	{
		List<Snapshot> spark = new ArrayList<>();
		for (int i = 0; i < 4; i++)
		{
			Snapshot s = new Snapshot();
			s.t = i * 60000L;
			s.values = new long[] {1000000L * (i % 2 + 1)};
			spark.add(s);
		}
		return spark;
	}

	/**
	 * The width stays 209 while the height is passed in, so a card can be painted taller than its
	 * preferred size.
	 */
	private static BufferedImage paint(AccountCard card, int height)
	{
		card.setSize(209, height);
		BufferedImage image = new BufferedImage(card.getWidth(), card.getHeight(),
			BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		card.paint(g);
		g.dispose();
		return image;
	}

	/* Whether the colour shows anywhere in rows y0 to y1. */
	private static boolean shows(BufferedImage image, Color c, int y0, int y1)
	{
		for (int y = y0; y < y1; y++)
		{
			for (int x = 0; x < image.getWidth(); x++)
			{
				if (image.getRGB(x, y) == c.getRGB()) return true;
			}
		}
		return false;
	}

	/* Whether anything but the background shows in rows y0 to y1. */
	private static boolean drawn(BufferedImage image, Color background, int y0, int y1)
	{
		for (int y = y0; y < y1; y++)
		{
			for (int x = 12; x < image.getWidth() - 12; x++)
			{
				if (image.getRGB(x, y) != background.getRGB()) return true;
			}
		}
		return false;
	}

	@Test public void paintsSummaryCard()
	{
		AccountCard card = new AccountCard(true, () -> {}, null);
		card.update("Main", "", 2500000L, 120000, 0.05, "7d", "Online",
			Ui.MUTED, false, spark(), true);
		assertEquals(125, card.getPreferredSize().height);
		BufferedImage image = paint(card, 125);
		// At x = 1 this summary card shows the accent colour, with gold in the upper rows and
		// content in rows 92 to 119 over the CARD_SELECTED background.
		assertEquals(Ui.ACCENT.getRGB(), image.getRGB(1, 60));
		assertTrue(shows(image, Ui.GOLD, 20, 55));
		assertTrue(drawn(image, Ui.CARD_SELECTED, 92, 119));

		// With these options the preferred height falls from 125 to 84; painted at 125 anyway,
		// rows 92 to 119 hold only background.
		card.setOptions(false, true);
		assertEquals(84, card.getPreferredSize().height);
		assertFalse(drawn(paint(card, 125), Ui.CARD_SELECTED, 92, 119));
	}

	@Test public void paintsCompactCard()
	{
		AccountCard card = new AccountCard(false, () -> {}, null);
		card.update("Alt", "", 900000L, -5000, 0.0, "", "Offline", Ui.MUTED,
			true, spark(), false);
		assertEquals(60, card.getPreferredSize().height);
		BufferedImage image = paint(card, 60);
		// The compact card keeps the plain CARD colour at x = 1, where the summary card shows the
		// accent.
		assertEquals(Ui.CARD.getRGB(), image.getRGB(1, 30));
		assertTrue(shows(image, Ui.GOLD, 0, 20));
		assertTrue(drawn(image, Ui.CARD, 40, 55));
	}

	private static void press(AccountCard card, int button, int mask)
		throws Exception
	{
		// Dispatching on the event thread and waiting makes the card's handlers finish before the
		// next assertion runs.
		SwingUtilities.invokeAndWait(() -> card.dispatchEvent(new MouseEvent(card,
			MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), mask, 20, 20, 1,
			false, button)));
	}

	private static MenuElement[] openMenu()
	{
		return MenuSelectionManager.defaultManager().getSelectedPath();
	}

	@Test public void mouse() throws Exception
	{
		AtomicInteger clicks = new AtomicInteger();
		AtomicInteger deletes = new AtomicInteger();
		AccountCard card = new AccountCard(true, clicks::incrementAndGet,
			deletes::incrementAndGet);
		AccountCard plain = new AccountCard(false, clicks::incrementAndGet, null);
		card.update("Main", "", 1L, 0, Double.NaN, "", "", Ui.MUTED, false,
			spark(), false);
		JFrame frame = new JFrame();
		// The cards go in a visible frame so that a popup can open over them.
		SwingUtilities.invokeAndWait(() ->
		{
			frame.getContentPane().setLayout(new GridLayout(2, 1));
			frame.add(card);
			frame.add(plain);
			frame.setSize(300, 300);
			frame.setVisible(true);
		});
		try
		{
			press(card, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK);
			assertEquals(1, clicks.get());

			// A right press opens a popup whose first item names the account; clicking that item
			// runs the delete callback once and leaves the click count at 1.
			press(card, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
			JMenuItem item = (JMenuItem) ((JPopupMenu) openMenu()[0]).getComponent(0);
			assertEquals("Delete data of Main...", item.getText());
			SwingUtilities.invokeAndWait(item::doClick);
			assertEquals(1, deletes.get());
			assertEquals(1, clicks.get());

			// The earlier menu is cleared first, so an empty path shows that the card built
			// without a delete callback opened no menu.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			press(plain, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
			assertEquals(0, openMenu().length);
		}
		finally
		{
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}
}

/*
 * Runs outside the game client: reads a stored account with Gson, repairs it with normalize and
 * prints its totals. It then shows a summary card above a compact card in a window. The cards'
 * callbacks only print where the host would select or delete the account.
 */
package com.example.essentialsplus.ui;

import com.example.essentialsplus.data.AccountData;
import com.example.essentialsplus.data.Snapshot;
import com.google.gson.Gson;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Does the host's part for a try: loads a stored account (the file named by
 * the first argument, or the sample) and shows its summary and compact card.
 */
public class AccountCardExample
{
	public static void main(String[] args) throws Exception
	{
		AccountData data;
		try (Reader in = Files.newBufferedReader(Paths.get(
			args.length > 0 ? args[0] : "src/test/resources/account.json")))
		{
			data = new Gson().fromJson(in, AccountData.class);
		}
		// normalize runs before any read, so the history and value arrays have the shape that the
		// totals and cards use.
		data.normalize();
		Snapshot last = data.lastSnapshot();
		System.out.println(data.name + ": current total " + data.currentTotal()
			+ ", last snapshot total " + (last == null ? "none" : last.total()));
		long first = last == null ? 0 : data.history.get(0).total();
		long delta = last == null ? 0 : last.total() - first;
		// Change is measured from the first to the last history point: 1,000,000 to 1,050,000
		// gives delta 50,000 and ratio 0.05. Without history, or with a zero first total, the
		// ratio is NaN and no division by zero happens.
		double ratio = first == 0 ? Double.NaN : (double) delta / first;
		String status = data.bankKnown ? "Bank seen" : "No bank";
		SwingUtilities.invokeLater(() ->
		{
			JFrame frame = new JFrame("Account cards");
			frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			frame.getContentPane().setLayout(
				new BoxLayout(frame.getContentPane(), BoxLayout.Y_AXIS));
			for (boolean summary : new boolean[] {true, false})
			{
				AccountCard card = new AccountCard(summary,
					() -> System.out.println(data.name + " selected"),
					() -> System.out.println("Would delete the data of " + data.name));
				card.update(data.name, "", data.currentTotal(), delta, ratio,
					"all", status, Ui.MUTED, true, data.history, false);
				frame.add(card);
			}
			frame.pack();
			frame.setVisible(true);
		});
	}
}

/*
 * Each command is a word followed by its numbers, split on whitespace. The word picks a GameDriver
 * call. Afterwards the game's mode is printed along with whatever else is visible: shop coins, the
 * run's score in game mode, an activity the game asked to start, and any toast or alert dialog
 * that is new since the previous command. The last toast and dialog are remembered between
 * commands, so each is printed only once.
 */
package com.prilanor.perrypigjump;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the real MainActivity and the commands of -Dplay="cmd; cmd; ...", printing a
 * line after each. See the README for the commands.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w768dp-h1024dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	@Test
	public void play() throws Exception {
		GameDriver d = new GameDriver();
		Dialog lastDialog = null;
		CharSequence lastToast = null;
		// Without -Dplay it runs a wait and then a screenshot named menu. A trailing semicolon
		// gives an empty command.
		for (String command : System.getProperty("play", "wait 4; shot menu").split(";")) {
			String[] w = command.trim().split("\\s+");
			switch (w[0]) {
			case "wait": d.frames(Float.parseFloat(w[1])); break;
			case "tap": d.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
			case "hold": d.hold(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3])); break;
			case "back": d.back(); break;
			case "tilt": d.tilt(Float.parseFloat(w[1])); d.frame(); break;
			case "dialog": d.dialog(w[1].equals("positive") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE); break;
			case "focus": d.game.onWindowFocusChanged(w[1].equals("on")); d.frame(); break;
			case "restart": d.restart(); break;
			case "shot": d.shot(new File("target/play/" + w[1] + ".png")); break;
			// An empty command prints nothing and leaves the toast and dialog trackers as they
			// were.
			case "": continue;
			default: throw new IllegalArgumentException("unknown command: " + command);
			}
			MainActivity game = d.game;
			StringBuilder line = new StringBuilder(command.trim()).append(" | ").append(game.GameMode);
			if (game.shopScreen != null)
				line.append(" | coins ").append(game.shopScreen.coins);
			if (game.GameMode == EGMODE.GMODE_GAME)
				line.append(" | score ").append(game.gameLoop.score);
			// Robolectric pops the started intent from its queue, so each one is printed once.
			Intent started = shadowOf(game).getNextStartedActivity();
			if (started != null)
				line.append(" | started ").append(started.getAction()).append(' ').append(started.getData());
			CharSequence toast = ShadowToast.getTextOfLatestToast();
			// This compares by identity: the latest toast stays the latest until another is shown,
			// so it is not printed again.
			if (toast != null && toast != lastToast)
				line.append(" | toast ").append(toast);
			lastToast = toast;
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog != lastDialog && dialog instanceof AlertDialog)
				line.append(" | dialog ").append(shadowOf((AlertDialog) dialog).getMessage());
			lastDialog = dialog;
			System.out.println(line);
		}
	}
}

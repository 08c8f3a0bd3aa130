package com.prilanor.perrypigjump;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.vending.billing.BillingService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * Does the device's part for the game under Robolectric and drives it: frames, touches in the
 * game's 1536 x 2048 coordinates, Back, tilt, dialogs, focus, restarts and screenshots.
 */
public class GameDriver {
	static final int FRAME_MS = 22;

	ActivityController<MainActivity> controller;
	MainActivity game;
	Sensor accelerometer;

	/**
	 * Registers the billing stand-in (or the given binder) for the app's bind, adds an accelerometer and
	 * lets the media player play the asset music, then launches MainActivity.
	 */
	GameDriver(IBinder billing) {
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", BillingService.class.getName()),
				billing != null ? billing : new BillingService().binder);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		// an hour long: each loop end of Robolectric's player doubles its pending events, so no loop may end in a session
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
		launch();
	}

	GameDriver() {
		this(null);
	}

	void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		game = controller.get();
		frames(0.1f);
	}

	void restart() {
		controller.pause().stop().destroy();
		launch();
	}

	void frames(float seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
	}

	/**
	 * Runs frames through loading, closes the full-screen ad with a tap and stops at the menu.
	 */
	void toMenu() {
		for (int i = 0; i < 100 && !game.showFullScreenadButton && game.GameMode != EGMODE.GMODE_MENU; i++)
			frame();
		if (game.showFullScreenadButton)
			tap(768, 1000);
	}

	void touch(int action, float x, float y) {
		View view = game.glSurface;
		float scale = Math.min(view.getWidth() / 1536f, view.getHeight() / 2048f);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, (view.getWidth() - 1536 * scale) / 2 + x * scale,
				(view.getHeight() - 2048 * scale) / 2 + y * scale, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	void hold(float x, float y, float seconds) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(seconds);
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	void tap(float x, float y) {
		hold(x, y, FRAME_MS / 1000f);
	}

	void back() {
		game.onBackPressed();
		frame();
	}

	void tilt(float x) {
		shadowOf((SensorManager) game.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { x, 0, 9.8f }).build());
	}

	void dialog(int button) {
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		frame();
	}

	void shot(File file) throws Exception {
		View root = game.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

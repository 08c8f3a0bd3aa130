package com.prilanor.engine;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.Locale;
import java.util.Random;

/**
 * The game's activity: a view that shows a back buffer, into which the listener draws each frame
 * in native coordinates scaled to fit; the frame loop on the main looper; touches, Back, the
 * accelerometer, music and random numbers.
 */
public class GameActivity extends Activity {
	public View glSurface;
	public RelativeLayout rl;
	public SpriteBatch spriteBatch = new SpriteBatch();
	public ContentManager Content;
	public GameListener listener;
	/** Native size over screen size. */
	public float scalefactor = 1;
	/** Textures are loaded at this fraction of their size. */
	public float textureScaleFactor = 1;
	/** Seconds between frames. */
	public float minTime = 1 / 30f;
	public boolean dataIsInZip;
	public Locale locale;
	public String language;
	public boolean noMusic;
	public boolean noSound;
	public TouchState currentToucheState = new TouchState();
	public TouchState previouseToucheState = new TouchState();
	/** X is the horizontal margin of the playing area. */
	public Rectangle tileSafeArea = new Rectangle();

	int nativeWidth = 1;
	int nativeHeight = 1;
	float viewScale = 1;
	float viewX;
	float viewY;
	Bitmap backBuffer;
	boolean contentLoaded;
	boolean resumed;
	long lastFrame;
	TouchState touches = new TouchState();
	boolean backPending;
	boolean backPressed;
	Handler handler = new Handler(Looper.getMainLooper());
	Random random = new Random();
	MediaPlayer music;
	SensorManager sensorManager;
	float accelerationX;

	SensorEventListener accelerometer = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {
			accelerationX = event.values[0];
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	Runnable frame = new Runnable() {
		public void run() {
			long now = SystemClock.uptimeMillis();
			float dt = (now - lastFrame) / 1000f;
			lastFrame = now;
			previouseToucheState.set(currentToucheState);
			currentToucheState.set(touches);
			backPressed = backPending;
			backPending = false;
			listener.Update(dt);
			listener.Draw();
			glSurface.invalidate();
			handler.postDelayed(this, (long) (minTime * 1000));
		}
	};

	class GameView extends View {
		GameView(Context context) {
			super(context);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			if (w > 0 && h > 0)
				surfaceCreated(w, h);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (backBuffer != null)
				canvas.drawBitmap(backBuffer, 0, 0, null);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			touch(event);
			return true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MiscHelper.context = this;
		locale = Locale.getDefault();
		language = locale.getLanguage();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		scalefactor = Math.max(nativeWidth / (float) metrics.widthPixels, nativeHeight / (float) metrics.heightPixels);
		Content = new ContentManager(this);

		ViewGroup content = findViewById(android.R.id.content);
		if (content.getChildCount() > 0 && content.getChildAt(0) instanceof RelativeLayout) {
			rl = (RelativeLayout) content.getChildAt(0);
		} else {
			rl = new RelativeLayout(this);
			setContentView(rl);
		}
		glSurface = new GameView(this);
		rl.addView(glSurface, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * A new back buffer for the view size. The first one loads the content and starts the frames.
	 */
	void surfaceCreated(int w, int h) {
		backBuffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		viewScale = Math.min(w / (float) nativeWidth, h / (float) nativeHeight);
		viewX = (w - nativeWidth * viewScale) / 2;
		viewY = (h - nativeHeight * viewScale) / 2;
		Canvas canvas = new Canvas(backBuffer);
		canvas.translate(viewX, viewY);
		canvas.scale(viewScale, viewScale);
		canvas.clipRect(0, 0, nativeWidth, nativeHeight);
		spriteBatch.canvas = canvas;
		if (!contentLoaded) {
			contentLoaded = true;
			listener.LoadContent(Content);
			if (resumed)
				startFrames();
		}
	}

	void startFrames() {
		handler.removeCallbacks(frame);
		resetUpdateTimer();
		handler.postDelayed(frame, (long) (minTime * 1000));
	}

	void touch(MotionEvent event) {
		int action = event.getActionMasked();
		for (int i = 0; i < TouchState.MAX_TOUCHES; i++) {
			touches.isTouched[i] = false;
			if (i < event.getPointerCount() && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL
					&& !(action == MotionEvent.ACTION_POINTER_UP && i == event.getActionIndex())) {
				touches.isTouched[i] = true;
				touches.positions[i].X = (event.getX(i) - viewX) / viewScale;
				touches.positions[i].Y = (event.getY(i) - viewY) / viewScale;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		if (contentLoaded)
			startFrames();
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		handler.removeCallbacks(frame);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(frame);
		if (music != null)
			music.release();
		music = null;
		if (sensorManager != null)
			sensorManager.unregisterListener(accelerometer);
	}

	@Override
	public void onBackPressed() {
		backPending = true;
	}

	/**
	 * Back was pressed since the last frame.
	 */
	public boolean isPressedBack() {
		return backPressed;
	}

	public void setNativeResolution(int width, int height) {
		nativeWidth = width;
		nativeHeight = height;
		tileSafeArea = new Rectangle(0, 0, width, height);
	}

	public void setGameListener(GameListener gameListener) {
		listener = gameListener;
	}

	/**
	 * The next frame's time counts from now.
	 */
	public void resetUpdateTimer() {
		lastFrame = SystemClock.uptimeMillis();
	}

	public void hideBar() {
		glSurface.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}

	/**
	 * Hides the engine's banner ad. The engine shows no banner, so there is none to hide.
	 */
	public void hideAd() {
	}

	public void initAccelerometer() {
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null)
			sensorManager.registerListener(accelerometer, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	/**
	 * The accelerometer's x in m/s^2, 0 without one.
	 */
	public float getAccelerationOnXAxis() {
		return accelerationX;
	}

	public void initWakeLock() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Loads music/name.wav from the assets to loop; without it there is no music.
	 */
	public void loadMusic(String name, float volume) {
		if (music != null)
			music.release();
		music = null;
		try (AssetFileDescriptor fd = getAssets().openFd("music/" + name + ".wav")) {
			MediaPlayer player = new MediaPlayer();
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			player.setLooping(true);
			player.setVolume(volume, volume);
			player.prepare();
			music = player;
		} catch (Exception e) {
			music = null;
		}
	}

	public void playMusic() {
		if (music != null && !noMusic && !music.isPlaying())
			music.start();
	}

	public void stopMusic() {
		if (music != null && music.isPlaying())
			music.pause();
	}

	public void Exit() {
		finish();
	}

	/**
	 * A number in [0, max); 0 when max is not above 0.
	 */
	public int randomNext(int max) {
		return max > 0 ? random.nextInt(max) : 0;
	}

	/**
	 * A number in [min, max); min when max is not above min.
	 */
	public int randomNext(int min, int max) {
		return max > min ? min + random.nextInt(max - min) : min;
	}
}

/*
 * Boots the app's launcher activity under Robolectric with native graphics and writes its drawn
 * window to a PNG. host() sets up the media player lengths and the media provider, and
 * MusicInstrumentsTest calls it before building its own activity, so both runs start from the same
 * phone state.
 */
package com.solmedex.android.musicinstruments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

import phone.MediaStoreStub;

/**
 * The start: Robolectric stands in for the phone, and this does its launcher's part. It readies
 * what the phone has running (sound lengths for MediaPlayer, the media store from stubs/), starts
 * the MAIN/LAUNCHER activity of AndroidManifest.xml and saves a picture of its window. It asserts
 * nothing and is no test; surefire's plain run leaves it out by its name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	/** How long each sound in res/raw plays, in milliseconds. */
	static final int SOUND_LENGTH = 550;

	/** What the phone has before any app starts; the tests call it too. */
	static void host() {
		// Every data source gets the same info: a 550 ms length and a preparation delay of 0, so a
		// player for any raw sound can be prepared without registering each file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_LENGTH, 0));
		Robolectric.setupContentProvider(MediaStoreStub.class, "media");
	}

	@Test
	public void start() throws Exception {
		host();
		Context phone = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage returns null when the manifest has no MAIN/LAUNCHER activity,
		// and the next line would then throw a NullPointerException.
		Intent launch = phone.getPackageManager().getLaunchIntentForPackage(phone.getPackageName());
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() drives the activity through create, start and resume and makes it visible, so
		// the decor view has a measured size to draw.
		View window = Robolectric.buildActivity(main, launch).setup().get().getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		// The path is relative to the working directory, and FileOutputStream throws if that
		// directory has no target folder.
		File file = new File("target/musicinstruments.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the window: " + file.getAbsolutePath());
	}
}

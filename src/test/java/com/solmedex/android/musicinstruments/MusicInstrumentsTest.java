/*
 * Drives the MusicInstruments activity through Robolectric and checks its grid, sound playing,
 * lifecycle handling and context-menu ringtone saving. Before each test, start() calls
 * Launcher.host(), so the shadow media player and MediaStoreStub are in place, then builds a fresh
 * resumed activity. tap() and choose() act on grid cells by position. assertSaved() checks what a
 * choice should leave behind: a copied file, a scan broadcast, one flagged provider row and the
 * system default for that type. The tests read the activity's fields player, gridview, mThumbIds,
 * mThumbsounds and mThumbnames directly, so those must stay visible to this package.
 */
package com.solmedex.android.musicinstruments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class MusicInstrumentsTest {
	private ActivityController<MusicInstruments> controller;
	private MusicInstruments activity;

	@Before
	public void start() {
		Launcher.host();
		controller = Robolectric.buildActivity(MusicInstruments.class).setup();
		activity = controller.get();
	}

	@Test
	public void openShowsOneCellPerInstrument() {
		GridView grid = activity.findViewById(R.id.musicinstruments);
		// getChildAt in the loop returns a view only for cells the grid has laid out, so all 14
		// must fit in the test window.
		assertEquals(14, grid.getAdapter().getCount());
		for (int i = 0; i < 14; i++) {
			ImageView image = grid.getChildAt(i).findViewById(R.id.profile_pic);
			// getCreatedFromResId gives the resource the drawable was loaded from, tying cell i to
			// mThumbIds[i].
			assertEquals(activity.mThumbIds[i].intValue(), shadowOf(image.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void tapStopsTheLastSoundAndPlaysTheTappedOne() {
		tap(2);
		// The shadow is kept before the second tap, which replaces activity.player. END is the
		// state ShadowMediaPlayer reaches after release().
		ShadowMediaPlayer first = shadowOf(activity.player);
		tap(5);
		assertEquals(State.END, first.getState());
		assertEquals(State.STARTED, shadowOf(activity.player).getState());
		// Cell 5 plays flute only while the arrays keep the order that theThreeArraysKeepOneOrder
		// checks.
		assertEquals(R.raw.flute, shadowOf(activity.player).getSourceResId());
	}

	@Test
	public void leavingPausesAndClosingStopsTheSound() {
		tap(0);
		controller.pause();
		assertEquals(State.PAUSED, shadowOf(activity.player).getState());
		controller.stop().destroy();
		assertEquals(State.END, shadowOf(activity.player).getState());
	}

	@Test
	public void leavingAndClosingBeforeAnyTapFailsNothing() {
		controller.pause().stop().destroy();
		// The player stays null until the first tap, so the pause, stop and destroy callbacks must
		// tolerate null.
		assertNull(activity.player);
	}

	@Test
	public void setForRingtone() throws Exception {
		choose(3, "Set For Ringtone");
		assertEquals("Click below to set ringtone/notification/alarm",
				shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		assertSaved("congas", MediaStore.Audio.Media.IS_RINGTONE, RingtoneManager.TYPE_RINGTONE);
		assertEquals("Ringtone has been set Sucessfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setForEmailAndSms() throws Exception {
		// The title ends in a space. choose() matches with equals, so a different title clicks
		// nothing and only assertSaved fails.
		choose(12, "Set For Email & Sms ");
		assertSaved("vibraphone", MediaStore.Audio.Media.IS_NOTIFICATION, RingtoneManager.TYPE_NOTIFICATION);
	}

	@Test
	public void setForAlarm() throws Exception {
		choose(13, "Set For Alarm");
		assertSaved("violin", MediaStore.Audio.Media.IS_ALARM, RingtoneManager.TYPE_ALARM);
	}

	@Test
	public void choosingTheSameInstrumentAgainLeavesOneRow() throws Exception {
		// The file is deleted before each choice, but the first choice's provider row remains. A
		// count of 1 in both checks shows the second choice updated that row instead of inserting
		// another, and kept the alarm flag.
		choose(6, "Set For Alarm");
		choose(6, "Set For Ringtone");
		assertSaved("harp", MediaStore.Audio.Media.IS_RINGTONE, RingtoneManager.TYPE_RINGTONE);
		assertSaved("harp", MediaStore.Audio.Media.IS_ALARM, RingtoneManager.TYPE_ALARM);
	}

	/** Each cell's image, sound and file name are one instrument's. */
	@Test
	public void theThreeArraysKeepOneOrder() {
		Resources res = activity.getResources();
		for (int i = 0; i < 14; i++) {
			assertEquals(activity.mThumbnames[i], res.getResourceEntryName(activity.mThumbIds[i]));
			assertEquals(activity.mThumbnames[i], res.getResourceEntryName(activity.mThumbsounds[i]));
		}
	}

	/** Every id in the committed R.java is the one that aapt gives that resource. */
	@Test
	public void idsInRAreTheResources() throws Exception {
		Resources res = activity.getResources();
		// Each nested class of R, such as raw or drawable, is read by reflection, and each field's
		// value must resolve back to the same type and name.
		for (Class<?> type : R.class.getClasses())
			for (Field field : type.getFields())
				assertEquals(type.getSimpleName() + "/" + field.getName(),
						res.getResourceTypeName(field.getInt(null)) + "/" + res.getResourceEntryName(field.getInt(null)));
	}

	private void tap(int position) {
		GridView grid = activity.gridview;
		// The position is passed as the item id too.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	/** Long-presses a cell and picks the context menu's item with that title. */
	private void choose(int position, String title) {
		// Deleting first makes assertSaved compare the copy made by this choice, not one left by
		// an earlier test or choice.
		new File("/sdcard/ringtones", activity.mThumbnames[position] + ".mp3").delete();
		GridView grid = activity.gridview;
		grid.showContextMenuForChild(grid.getChildAt(position));
		// The context menu shows as the latest dialog, and its list items are MenuItems.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListAdapter items = menu.getListView().getAdapter();
		assertEquals(3, items.getCount());
		for (int i = 0; i < items.getCount(); i++)
			if (title.equals(((MenuItem) items.getItem(i)).getTitle().toString()))
				shadowOf(menu).clickOnItem(i);
	}

	/** The raw sound is in /sdcard/ringtones, scanned, in one flagged row and the default of its type. */
	private void assertSaved(String name, String flag, int type) throws Exception {
		String path = "/sdcard/ringtones/" + name + ".mp3";
		// The source is read from res/raw relative to the working directory and must match byte
		// for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("res/raw", name + ".mp3")), Files.readAllBytes(Paths.get(path)));
		// Only the first broadcast is checked. When one cell is chosen twice, both scans name the
		// same path, so index 0 still fits.
		Intent scan = shadowOf(activity).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.parse("file://" + path), scan.getData());
		Uri media = MediaStore.Audio.Media.getContentUriForPath(path);
		// The stub adds this URI's volume segment to the selection, so the row is found only if
		// the activity used the same volume URI.
		try (Cursor row = activity.getContentResolver().query(media, new String[] { "_id", flag },
				MediaStore.MediaColumns.DATA + " = ?", new String[] { path }, null)) {
			assertEquals(1, row.getCount());
			row.moveToFirst();
			assertEquals(1, row.getInt(1));
			// The default must be the content URI plus the row's _id, the form that the stub's
			// insert returns.
			assertEquals(Uri.withAppendedPath(media, row.getString(0)), RingtoneManager.getActualDefaultRingtoneUri(activity, type));
		}
	}
}

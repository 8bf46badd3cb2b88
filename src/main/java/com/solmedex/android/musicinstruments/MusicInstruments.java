/*
 * Shows a grid of instrument pictures and plays the matching sound when one is tapped. A long
 * press copies that sound to storage and makes it the device's default ringtone, notification or
 * alarm sound. Three parallel arrays hold, for each grid position, the picture, the raw sound and
 * the name, so one position indexes all three. A tap replaces the single shared MediaPlayer and
 * starts it; onPause pauses it and onDestroy releases it. Each setter reads the raw sound, writes
 * it to a file, registers or updates that file's MediaStore row through saveRow and points the
 * chosen default at that row.
 */
package com.solmedex.android.musicinstruments;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MusicInstruments extends Activity {
	 CustomAdapter adapter;
		/**
		 * The single player shared by the tap handler, onPause, onDestroy and the play helpers.
		 */
		MediaPlayer player;
		 /**
		  * Grid position of the last tap, used as the index into mThumbsounds and mThumbnames.
		  */
		 int intSelectedID;
	 GridView gridview;
	 /**
	  * CustomAdapter.getView inflates rows with this, so it must be set before the grid asks the
	  * adapter for views.
	  */
	 LayoutInflater mInflater;
	 
     /**
      * Pictures in grid order; entry n here must match entry n of mThumbsounds and mThumbnames,
      * because all 14 are looked up by the same index.
      */
     Integer[] mThumbIds = {
         R.drawable.baritone,
         R.drawable.castanets,
         R.drawable.clarinet,
         R.drawable.congas,
          R.drawable.cymbal,
         R.drawable.flute,
         R.drawable.harp,
         R.drawable.sax,
         R.drawable.sitar,
         R.drawable.snaredrum,
          R.drawable.stringbass,
         R.drawable.tabala,
         R.drawable.vibraphone,
         R.drawable.violin
     };
     /**
      * Raw sounds in the same order as mThumbIds; a tap plays entry n and the setters copy entry n
      * to a file.
      */
     Integer[] mThumbsounds = {
    		 R.raw.baritone,
    		 R.raw.castanets,
    		 R.raw.clarinet,
    		 R.raw.congas,
    		 R.raw.cymbal,
    		 R.raw.flute,
    		 R.raw.harp,
    		 R.raw.sax,
    		 R.raw.sitar,
    		 R.raw.snaredrum,
    		 R.raw.stringbass,
    		 R.raw.tabala,
    		 R.raw.vibraphone,
    		 R.raw.violin
    		 };
     /**
      * Names used for the file name, the MediaStore title and log lines, in the same order as the
      * other arrays; for example position 6 gives the file harp.mp3 with the title harp.
      */
     String[] mThumbnames={
    		 "baritone",
    		 "castanets",
             "clarinet",
             "congas",
             "cymbal",
             "flute",
             "harp",
             "sax",
             "sitar",
             "snaredrum",
             "stringbass",
             "tabala",
             "vibraphone",
             "violin"
     };
     
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Set here, before setAdapter, so the adapter's getView already has an inflater on its
        // first call.
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        gridview = findViewById(R.id.musicinstruments);
// The adapter wraps mThumbIds, so each grid position is also the index into all three arrays.
adapter=new CustomAdapter(this,R.layout.list_entry,R.id.profile_pic,mThumbIds);

        
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	 
            public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
            	
            	       	intSelectedID=position;
            	
            	// player is null until the first tap. Any earlier sound is stopped and released here
            	// so two instruments never play over each other.
            	if(player!=null){
            		player.stop();
            		player.release();
            	}
            	
      		 // MediaPlayer.create returns an already prepared player, so demoPlay can start it
      		 // with no separate prepare step.
      		 player = MediaPlayer.create(v.getContext(),mThumbsounds[intSelectedID]);
      		  
      		Log.v("MediaPlayer",mThumbnames[intSelectedID]);
      		demoPlay();
            }

               });
    // Registers the long-press menu; the chosen item is handled in onContextItemSelected.
    initListView();
    }
    private void initListView() {
    	// Setting this listener on the grid lets a long press on an item open the menu, and the
    	// menu info then carries that item's position.
    	gridview.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                public void onCreateContextMenu(ContextMenu menu, View v,
                                                ContextMenu.ContextMenuInfo menuInfo) {
                	Log.v("::::::::::::::::::::", "onCreateContextMenu");
                        menu.setHeaderTitle("Click below to set ringtone/notification/alarm");
                        // The item ids are the CONTEXTMENU constants that onContextItemSelected
                        // switches on, and the order arguments 0, 1 and 2 fix the display order.
                        menu.add(0, CONTEXTMENU_SetasRingtone, 0, "Set For Ringtone");
                        menu.add(0, CONTEXTMENU_SETNOTIFICATION, 1, "Set For Email & Sms ");
                       menu.add(0, CONTEXTMENU_SETALARM, 2, "Set For Alarm");
                        
                }
        });
}
    /**
     * Menu item ids; they only need to differ from each other and match the switch cases below.
     */
    protected static final int CONTEXTMENU_SetasRingtone = 1;
    protected static final int CONTEXTMENU_SETNOTIFICATION = 2;
    protected static final int CONTEXTMENU_SETALARM = 3;
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
            // The cast relies on the menu coming from the grid, whose menu info is an
            // AdapterContextMenuInfo holding the pressed item's position.
            AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            
            switch (item.getItemId()) {
            case CONTEXTMENU_SetasRingtone:
             
            	 
                    Log.v("rowdata","string"+menuInfo.position);
              	   // Only this branch shows a message; the notification and alarm branches do not
              	   // use the returned flag.
              	   if(SetAsRingTone(menuInfo.position))
              	   Toast.makeText(this, "Ringtone has been set Sucessfully", Toast.LENGTH_SHORT).show();
                    return true;
            case CONTEXTMENU_SETNOTIFICATION:
         
                    Log.v("rowdata","string"+menuInfo.position);
              	   setNotification(menuInfo.position);
                    return true;
            case CONTEXTMENU_SETALARM:
               
                    Log.v("rowdata","string"+menuInfo.position);

              	   setAlarm(menuInfo.position);
                    return true;
            }
            // Ids not handled here return false, so the item is passed on for normal processing.
            return false;
    }

  
    /**
     * Copies the instrument's sound to /sdcard/ringtones as name.mp3, flags its MediaStore row
     * IS_NOTIFICATION and makes it the default notification sound. It returns false when reading
     * the resource or writing the file fails.
     */
    private boolean setNotification(int position) {
    	   InputStream fis = getBaseContext().getResources().openRawResource(mThumbsounds[position]);

				
			 byte[] buffer = null;
				try {
				  // The whole resource is read into memory before the file is touched, so a read
				  // failure returns false and leaves any earlier copy as it was.
				  buffer = new byte[fis.available()];
				  fis.read(buffer);
				  fis.close();
				} catch (IOException e1) {
					return false;
				}
				// All three setters write to the same file for an instrument. Each one therefore
				// replaces the file the others made for that instrument, and flags their MediaStore row.
				String path = "/sdcard/ringtones";
				String filename=mThumbnames[position]+".mp3";
				Log.v("Absolute",mThumbnames[position]);
				File flAudio = new File(path, filename);
				// The directory is made only when the file is missing; if the file already exists,
				// so does its directory.
				if(!flAudio.exists()){
					File dir = new File(path);
				    dir.mkdirs();  
				}
				// The old copy is removed and an empty file created; a failure here is only
				// printed and does not end the method, so the write below decides the result.
				if(flAudio.exists())
				flAudio.delete();
				try {
				   flAudio.createNewFile();
				  
				} catch (IOException e) {
				    e.printStackTrace();
				}

				// The try-with-resources closes the stream on every path, and any open or write
				// error returns false before the MediaStore is changed.
				try (FileOutputStream fos = new FileOutputStream(path + "/" + filename)) {
					  fos.write(buffer);
					  fos.flush();
					  fos.close();
				} catch (FileNotFoundException e) {
					return false;
				} catch (IOException e) {
					return false;
				}
				  // Asks the media scanner to index the new file.
				  sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path + "/" + filename)));
				
				
				//Setting the notification sound here
				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.DATA, flAudio.getAbsolutePath());
				values.put(MediaStore.MediaColumns.TITLE,  mThumbnames[position]);
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
				Log.v("Absolute",flAudio.getAbsolutePath());
				// Only this one flag is put, so when saveRow updates an existing row, the flags
				// that other setters put on it stay as they were.
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);

				// saveRow keeps and flags any earlier row for this path, so the instrument has a
				// single entry.
				Uri uri = MediaStore.Audio.Media.getContentUriForPath(flAudio.getAbsolutePath());
				Log.v("Ringtone","true3");
					
					//get resolver
					Uri newUri = saveRow(uri, values, flAudio.getAbsolutePath());
					// Uses the URI of that row, so the default points at this copy.
					RingtoneManager.setActualDefaultRingtoneUri(MusicInstruments.this, RingtoneManager.TYPE_NOTIFICATION, newUri);
				// Reaching this line means the file was written; the MediaStore and default calls
				// do not change the result.
				return true;
	}
	
	/**
	 * Same steps as setNotification, but flagged IS_RINGTONE and set as TYPE_RINGTONE. Returns
	 * false only when reading or writing fails.
	 */
	public boolean SetAsRingTone(int position){

		  //Setting the Ringtone here
		  //open the file and set flAudio to ref to the file
		InputStream fis = getBaseContext().getResources().openRawResource(mThumbsounds[position]);

			
		 byte[] buffer = null;
			try {
			  buffer = new byte[fis.available()];
			  fis.read(buffer);
			  fis.close();
			} catch (IOException e1) {
				return false;
			}
			String path = "/sdcard/ringtones";
			String filename=mThumbnames[position]+".mp3";
			Log.v("Absolute",mThumbnames[position]);
			File flAudio = new File(path, filename);
			if(!flAudio.exists()){
				File dir = new File(path);
			    dir.mkdirs();  
			}
			if(flAudio.exists())
			flAudio.delete();
			try {
			   flAudio.createNewFile();
			  
			} catch (IOException e) {
			    e.printStackTrace();
			}

			try (FileOutputStream fos = new FileOutputStream(path + "/" + filename)) {
				  fos.write(buffer);
				  fos.flush();
				  fos.close();
			} catch (FileNotFoundException e) {
				
				return false;
			} catch (IOException e) {
				return false;
			}
			  sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path + "/" + filename)));
			 
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, flAudio.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE,  mThumbnames[position]);
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			// As in setNotification, IS_RINGTONE is the only flag put, so it is added beside any
			// alarm or notification flag already on the row.
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			Log.v("Absolute",flAudio.getAbsolutePath());
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(flAudio.getAbsolutePath());
			Log.v("Ringtone","true3");
				
				Uri newUri = saveRow(uri, values, flAudio.getAbsolutePath());
				// TYPE_RINGTONE makes this row the incoming-call sound.
				RingtoneManager.setActualDefaultRingtoneUri(MusicInstruments.this, RingtoneManager.TYPE_RINGTONE, newUri);
		return true;
	}

	/**
	 * Same steps as setNotification, but flags the row IS_ALARM and sets it as the default alarm
	 * sound; it returns false only when reading or writing fails.
	 */
	private boolean setAlarm(int position) {
	
		  
	    InputStream fis = getBaseContext().getResources().openRawResource(mThumbsounds[position]);
			
			 byte[] buffer = null;
				try {
				  buffer = new byte[fis.available()];
				  fis.read(buffer);
				  fis.close();
				} catch (IOException e1) {
					return false;
				}
				String path = "/sdcard/ringtones";
				String filename=mThumbnames[position]+".mp3";
				Log.v("Absolute",mThumbnames[position]);
				File flAudio = new File(path, filename);
				if(!flAudio.exists()){
					File dir = new File(path);
				    dir.mkdirs();  
				}
				if(flAudio.exists())
				flAudio.delete();
				try {
				   flAudio.createNewFile();
				  
				} catch (IOException e) {
				    e.printStackTrace();
				}

				try (FileOutputStream fos = new FileOutputStream(path + "/" + filename)) {
					  fos.write(buffer);
					  fos.flush();
					  fos.close();
				} catch (FileNotFoundException e) {
					return false;
				} catch (IOException e) {
					return false;
				}
				  sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path + "/" + filename)));
				
				
				//Setting the alarm sound here
				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.DATA, flAudio.getAbsolutePath());
				values.put(MediaStore.MediaColumns.TITLE,  mThumbnames[position]);
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
				Log.v("Absolute",flAudio.getAbsolutePath());
				values.put(MediaStore.Audio.Media.IS_ALARM, true);

				// getContentUriForPath picks the audio table, internal or external, for this path,
				// and saveRow queries and writes that same table.
				Uri uri = MediaStore.Audio.Media.getContentUriForPath(flAudio.getAbsolutePath());
				Log.v("Ringtone","true3");
				//get resolver
					Uri newUri = saveRow(uri, values, flAudio.getAbsolutePath());
					RingtoneManager.setActualDefaultRingtoneUri(MusicInstruments.this, RingtoneManager.TYPE_ALARM, newUri);
				return true;
	}

	/**
	 * Flags the row for path with values and returns its URI; only when there is none is a row
	 * inserted. An earlier row is kept, so a default that another setter made from it stays valid.
	 */
	private Uri saveRow(Uri uri, ContentValues values, String path) {
		// Looks up only the _ID of rows whose DATA equals the path, which is passed as a bound
		// argument.
		Cursor row = getContentResolver().query(uri, new String[] { MediaStore.MediaColumns._ID }, MediaStore.MediaColumns.DATA + " = ? ", new String[] { path }, null);
		Uri rowUri;
		// Worked case: setting harp as the ringtone inserts a row flagged IS_RINGTONE. Setting
		// harp as the alarm afterwards finds that row here, adds IS_ALARM by update and returns
		// the same URI, so the ringtone default still resolves.
		if(row.moveToFirst()){
			// The row URI is the table URI with the row id appended.
			rowUri = ContentUris.withAppendedId(uri, row.getLong(0));
			getContentResolver().update(rowUri, values, null, null);
		}else
			rowUri = getContentResolver().insert(uri, values);
		// The cursor is closed on both branches before the URI is returned.
		row.close();
		return rowUri;
	}

 @Override
    public void onPause() {
            super.onPause(); 
            // Pauses rather than releases, so the player object is kept; onDestroy is where it is
            // released.
            if(player!=null)
            player.pause();
    }
    
	    /**
	     * Pauses the current player; it needs a non-null player.
	     */
	    private void demoPause() {
       player.pause();

    }

    private void demoPlay() {
        player.start();
    }
    /**
     * Toggles the current player between paused and playing; like the two helpers, it needs a
     * non-null player.
     */
    private void playPause() {
			           // if the player is currently playing audio
            if (player.isPlaying()) {
               demoPause();
            }
            else {
               demoPlay();
            }
    }
    
   
    
    @Override
    protected void onDestroy() {
            super.onDestroy();
            // Stops and releases the player only if one was created by a tap.
            if(player!=null){
            player.stop();
            player.release();
            }
    }
    /**
     * Feeds the grid one row per picture id, inflating list_entry with the activity's mInflater,
     * so it depends on onCreate having set that field first.
     */
    public class CustomAdapter extends ArrayAdapter<Integer> {

		public CustomAdapter(Context context, int resource,
				int textViewResourceId, Integer[] mThumbIds) {
			super(context, resource, textViewResourceId, mThumbIds);
			
		}
		public View getView(int position, View convertView, ViewGroup parent) {

			// We need to get the best view (re-used if possible) and then
			// retrieve its corresponding ViewHolder, which optimizes a bit
			// the creation, and tha access to the "sub-views"
			View row = convertView;
			ViewHolder holder = null;
			
			if (row == null) {
				// No reusable view? Inflate the proper layout
				row = mInflater.inflate(R.layout.list_entry, null);

				// Create a ViewHolder...
				holder = new ViewHolder(row);

				// ...and store it in the View
				row.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the ImageView.
				holder = (ViewHolder) row.getTag();
			}

			ImageView rowData = holder.getImage();

			// Set the instrument image for this position
			// This is always set, because a reused row may still show another instrument's image.
			rowData.setImageResource(mThumbIds[position]);
			
			Log.v("image", "position:::::::::"+ position);

			return row;
		}
		/**
		 * Kept in a row's tag so that getView can reach the row's ImageView each time the row is
		 * reused.
		 */
		private class ViewHolder {
			ImageView image = null;

			private View mRow;

			public ViewHolder(View convertView) {
				mRow = convertView;
			}

			public ImageView getImage() {
				// The first call finds profile_pic in the row, and later calls return the cached
				// view.
				if (image == null) {
					image = mRow.findViewById(R.id.profile_pic);
				}
				return image;
			}

			
		}

		
}
    
}

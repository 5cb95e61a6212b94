/*
 * Contract for each sync task: run a sync, name its tag, clear or reset local data, and report
 * changes and reservations.
 */
package app.sync.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.error.SyncException;

public interface Synchro {
	
	public boolean synchronize(Context context, SQLiteDatabase db) throws SyncException;
	
	public String getTag();
	
	public void clear(SQLiteDatabase db);
	
   public void reset(SQLiteDatabase db);
	
	public boolean isModified();
	
	public int getReservationCount();
	
}

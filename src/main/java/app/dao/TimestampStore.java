package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.WithHint;

public class TimestampStore
{
	/**	Notifie une mise à jour de l'horodatage d'une table. */
	public static synchronized void upsertTimestamp(final SQLiteDatabase db, final String table, final long now)
	{
		// Localise la mémorisation de la date de mise à jour des données de la table
		final Cursor ct = db.query("timestamps", new String [] { BaseColumns._ID, "nomTable", "temps" }, null, null, null, null, null);
		// The class lock means two concurrent calls for a new table cannot both miss the row and
		// insert it twice. The first row matching the name gives the id, and -1 means none was
		// found.
		final int indexNom = ct.getColumnIndex("nomTable");
		final int indexId = ct.getColumnIndex(BaseColumns._ID);
		int p = -1;
		for ( ct.moveToFirst(); ct.isAfterLast() == false; ct.moveToNext() )
		{
			if ( table.equals(ct.getString(indexNom)) )
			{
				p = ct.getInt(indexId);
				break;
			}
		}
		ct.close();

		// Procède à une insertion ou à une mise à jour
		if ( p != -1 )
		{
			// The boolean result of the update is ignored.
			updateTimestamp(db, p, table, now);
		}
		else
		{
			final ContentValues time = new ContentValues();
			time.put("nomTable", table);
			time.put("temps", now);
			db.insert("timestamps", null, time);
		}
	}

	/**	Met à jour l'horodatage d'une table déjà enregistrée. */
	public static boolean updateTimestamp(final SQLiteDatabase db, final long id, final String table, final long now)
	{
		final ContentValues time = new ContentValues();
		time.put("nomTable", table);
		time.put("temps", now);
		// id is a long, so the concatenated where clause holds only digits. The result is true
		// when at least one row changed, and the name is rewritten along with the time.
		return db.update("timestamps", time, BaseColumns._ID+"="+id, null) > 0;
	}

	/**
	 * Fills editorInfo.hintText in place from the nearest ancestor implementing WithHint, but only
	 * when no hint is set yet. The connection is returned unchanged, even when it is null.
	 */
	public static InputConnection applyHintText(final InputConnection inputConnection, final EditorInfo editorInfo, final View view)
	{
		// Si une connexion locale est en place, et si un libellé informatif n'est pas déjà prévu
		if (inputConnection != null && editorInfo.hintText == null)
		{
			// Parcoure les ancêtres du composant à la recherche du libellé
			for (ViewParent viewParent = view.getParent(); viewParent instanceof View; viewParent = viewParent.getParent())
			{
				// Ancêtre fournissant un libellé?
				if (viewParent instanceof WithHint)
				{
					editorInfo.hintText = ((WithHint)viewParent).getHint();

					// Abandonne
					break;
				}
			}
		}

		// Renvoie l'information transmise
		return inputConnection;
	}

	/**	Encapsule l'exception dans un résultat d'échec. */
	public static final Object toFailure(final Throwable th) {
             return new kotlin.Result.Failure(th);
 }

	public static float distance(final float x1, final float y1, final float x2, final float y2)
    {
        final float distanceX = x2 - x1;
        final float distanceY = y2 - y1;
        // Math.hypot works in double and avoids overflow in the squared terms. From (0,0) to (3,4)
        // it gives 5.
        return (float)Math.hypot(distanceX, distanceY);
    }

    public static float lerp(final float a, final float b, final float t)
    {
        // t = 0 gives a, t = 1 gives b, and values outside 0..1 extrapolate. With a = 10, b = 20
        // and t = 0.25 the result is 12.5.
        return (1 - t) * a + t * b;
    }
}

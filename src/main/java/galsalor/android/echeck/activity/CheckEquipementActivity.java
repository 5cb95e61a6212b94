/*
 * Shows one equipment check and, when editable, lets the user edit it, reading everything from
 * static state that setCheckContext must fill before the activity starts. That call also builds
 * checkList from the cached check attachments. onCreate hands checkList to a PhotoManager and
 * draws it in the gallery. onActivityResult and deletePhoto change the same list and redraw the
 * gallery after each change. The editable flag picks between input widgets and read-only text
 * throughout the layout.
 */
package galsalor.android.echeck.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import app.dao.CheckEquipFileAttachmentDao;
import app.dao.EquipementDao;
import app.enums.ObsolescenceLevel;
import app.equipment.ActionClickListener;
import app.equipment.CheckPhotoClickListener;
import app.equipment.PhotoBaseActivity;
import app.model.ConfigRecord;
import app.model.LogEntry;
import app.model.SettingRecord;
import app.photo.PhotoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import galsalor.android.echeck.R;

public class CheckEquipementActivity extends PhotoBaseActivity
{
	public static LogEntry currentCheck;
	public static List<ConfigRecord> checkList;
	public PhotoManager attachmentHandler;
	public static boolean editable = true;

	/**
	 * Sets currentCheck, editable and checkList together. A null index gives an empty list.
	 * Otherwise the list gets u.copy() of every cached attachment whose rank equals the index.
	 */
	public static void setCheckContext(final LogEntry old, final boolean editable)
	{
		currentCheck = old;
		CheckEquipementActivity.editable = editable;
		final Integer idx = old.index;
		if (idx == null)
		{
			// pas d'index, liste vide
			checkList = new ArrayList<ConfigRecord>();
		}
		else
		{
			// récupérer la liste de ce equipment
			final List<ConfigRecord> contracts = new ArrayList<ConfigRecord>();
			for (final ConfigRecord u : CheckEquipFileAttachmentDao.attachments)
			{
				// equals is called on the index, so an attachment with a null rank never matches.
				// For example, index 7 keeps only the records with rank 7.
				if (idx.equals(u.rank))
				{
					contracts.add(u.copy());
				}
			}
			CheckEquipementActivity.checkList = contracts;
		}
	}


	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request 2345 with RESULT_OK only asks the handler to add its saved photo. It reads
		// nothing from data.
		if ((2345 == requestCode) && (RESULT_OK == resultCode))
		{
			attachmentHandler.addSavedPhoto();
		}
		else if ((2346 == requestCode) && (RESULT_OK == resultCode))
		{
			final Uri selectedImageUri = data.getData();
			// Both branches make the same addAttachment(uri, false) call, so the handler's mode
			// does not change what happens here.
			switch (attachmentHandler.mode)
			{
				case 0:
					attachmentHandler.addAttachment(selectedImageUri, false);
					break;

				default:
					attachmentHandler.addAttachment(selectedImageUri, false);
					break;
			}
		}
		else if ((2346 == requestCode) && (500 == resultCode))
		{
			final String guid = data.getStringExtra("fileAttachmentUuid");
			if (guid != null)
			{
				ConfigRecord toDelete = null;
				for (final ConfigRecord r : checkList)
				{
					if (guid.equals(r.guid))
					{
						toDelete = r;
						break;
					}
				}
				if (toDelete != null)
				{
					toDelete.state = "D";
					if (toDelete.tag != null)
					{
						new File(toDelete.tag).delete();
					}
				}
			}

		}
		// The gallery is redrawn after every result, including codes that none of the branches
		// handle.
		showPhotos(checkList, R.id.checkGallery);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//Instances nulles.
		if (currentCheck == null)
		{
			// Without a check context there is nothing to show, so the activity closes before it
			// inflates any layout.
			finish();
			return;
		}

		setContentView(R.layout.activity_checkequipement);

		// The handler gets the check index, the shared list and mode 0.
		attachmentHandler = new PhotoManager(this, currentCheck.index, checkList, 0);

		//Référence nom du equipment.
		final TextView equipName = (TextView) findViewById(R.id.checketEquipement);
		// Assumes the check's equipment (count) is present in EquipementDao.equipements.
		equipName.setText(EquipementDao.equipements.get(currentCheck.count).name);

		final TextView detail = (TextView) findViewById(R.id.checketCommentaire);
		detail.setText(currentCheck.detail);
		detail.setEnabled(editable);

		if (editable)
		{
			findViewById(R.id.checktvLibControleur).setVisibility(View.GONE);
			findViewById(R.id.checketControleur).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.checktvLibControleur).setVisibility(View.VISIBLE);
			findViewById(R.id.checketControleur).setVisibility(View.VISIBLE);
			final TextView controleur = (TextView) findViewById(R.id.checketControleur);
			controleur.setText(currentCheck.label);
		}

		//Date.
		final Calendar c = Calendar.getInstance();
		// The calendar is set to UTC before the stored millis are applied. When timestamp is null
		// it keeps the current time.
		final TimeZone tz = TimeZone.getTimeZone("UTC");
		c.setTimeZone(tz);
		if (currentCheck.timestamp != null)
		{
			c.setTimeInMillis(currentCheck.timestamp);
		}
		final EditText checkDate = (EditText) findViewById(R.id.checketCheckDate);
		checkDate.setText(dateTimeFormat.format(c.getTime()));

		//Gestion du spinner vétusté
		final Spinner spinner = (Spinner) findViewById(R.id.checkspListVetuste);
		final TextView vetuste = (TextView) findViewById(R.id.checketVetuste);
		// Editable checks pick a level from ObsolescenceLevel.choices in the spinner. Read-only
		// checks show the stored status as text.
		if (editable)
		{
			spinner.setVisibility(View.VISIBLE);
			vetuste.setVisibility(View.GONE);
			final ArrayAdapter<?> myAdapter = new ArrayAdapter<>(this.getApplicationContext(),
				R.layout.layout_spinner, ObsolescenceLevel.choices);
			myAdapter.setDropDownViewResource(R.layout.layout_spinner_item);

			spinner.setAdapter(myAdapter);
		}
		else
		{
			spinner.setVisibility(View.GONE);
			vetuste.setVisibility(View.VISIBLE);
			// The three levels map to their labels. INCONNU shows an empty text.
			switch (currentCheck.status)
			{
				case BON:
					vetuste.setText(R.string.lib_vetuste_bon);
					break;

				case MOYEN:
					vetuste.setText(R.string.lib_vetuste_moyen);
					break;

				case MAUVAIS:
					vetuste.setText(R.string.lib_vetuste_mauvais);
					break;

				default:
					vetuste.setText("");
			}
		}


		//Pièces jointes
		final ImageButton camera = (ImageButton) findViewById(R.id.checkbtCamera);
		final PackageManager pm = getPackageManager();
		// The camera button appears only when the check is editable and the device reports some
		// camera. It uses listener mode 0, while the attach button uses mode 1.
		if (editable && pm.hasSystemFeature("android.hardware.camera.any"))
		{
			camera.setVisibility(View.VISIBLE);
			camera.setOnClickListener(new CheckPhotoClickListener(this, 0));
		}
		else
		{
			camera.setVisibility(View.GONE);
		}

		final ImageButton attachment = (ImageButton) findViewById(R.id.checkbtAttach);
		if (editable)
		{
			attachment.setVisibility(View.VISIBLE);
			attachment.setOnClickListener(new CheckPhotoClickListener(this, 1));
		}
		else
		{
			attachment.setVisibility(View.GONE);
		}

		findViewById(R.id.checkrlbtPJ).setVisibility(editable ? View.VISIBLE : View.GONE);

		showPhotos(checkList, R.id.checkGallery);

		//Pieds.
		final Button ok = (Button) findViewById(R.id.buttonCheckAjouter);
		if (!editable)
		{
			ok.setVisibility(View.GONE);
		}
		else
		{
			ok.setVisibility(View.VISIBLE);
			// The save listener is given the comment field, which is enabled only when editable.
			ok.setOnClickListener(new ActionClickListener(this, detail));
		}
	}

	/**
	 * Retourne le texte à loguer pour le TAG d'une sous-classe.
	 * @return le texte à loguer pour le TAG d'une sous-classe.
	 */
	@Override
	public String getLogTag()
	{
		return "CheckEquipementActivity";
	}

	/**
	 * Flags the record "D", takes it out of checkList and deletes its local file if tag is set,
	 * then refreshes the gallery.
	 */
	@Override
	public void deletePhoto(final ConfigRecord file)
	{
		file.state = "D";
		checkList.remove(file);
		if (file.tag != null)
		{
			new File(file.tag).delete();
		}
		showPhotos(checkList, R.id.checkGallery);
	}

	@Override
	public void deleteEquipmentPhoto(final SettingRecord file1)
	{
		// Aucune photo d'équipement à supprimer ici.
	}
}

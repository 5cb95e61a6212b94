/*
 * Handles a button click in one of three ways, picked by which constructor built the listener.
 * Mode 0 turns the check being edited in CheckEquipementActivity into a new LogEntry and refuses
 * to save it while no obsolescence level is chosen. Once a level is chosen, it registers the check
 * and its new photos in the shared DAO collections, queues a SaveDataRunnable and closes the
 * activity. Modes 1 and 2 offer a photo Uri to other apps through a share chooser. owner and
 * payload are stored as Object and cast back in onClick, so each mode relies on the types its
 * constructor accepted.
 */
package app.equipment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Objects;

import app.dao.CheckEquipFileAttachmentDao;
import app.dao.CheckEquipementDao;
import app.enums.ObsolescenceLevel;
import galsalor.android.echeck.R;
import galsalor.android.echeck.activity.CheckEquipementActivity;
import galsalor.android.echeck.activity.GallerySimpleCheckEquipementActivity;
import galsalor.android.echeck.activity.GallerySimpleEquipementActivity;
import app.model.ConfigRecord;
import app.model.LogEntry;
import app.photo.FifoExecutor;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Set only by the constructors: 0 saves a check, 1 shares a check photo, 2 shares an equipment
     * photo; onClick casts owner and payload according to this value.
     */
    public final int mode;

    public final Object owner;
    public final Object payload;

    public ActionClickListener(CheckEquipementActivity owner, TextView payload) {
        mode = 0;
        this.owner = owner;
        this.payload = payload;
    }

    public ActionClickListener(GallerySimpleCheckEquipementActivity owner, Uri payload) {
        mode = 1;
        this.owner = owner;
        this.payload = payload;
    }

    public ActionClickListener(GallerySimpleEquipementActivity owner, Uri payload) {
        mode = 2;
        this.owner = owner;
        this.payload = payload;
    }

    @Override public final void onClick(View v) {
        switch (mode) {
            case 0:
                CheckEquipementActivity activity = (CheckEquipementActivity) owner;
                TextView lastPhotoTextView = (TextView) payload;
                Objects.requireNonNull(activity);
                LogEntry source = CheckEquipementActivity.currentCheck;

                Objects.requireNonNull(source);
                // The saved check is a new LogEntry filled field by field from the static
                // currentCheck, so the cache receives a different object from the one the screen
                // holds.
                LogEntry entry = new LogEntry();
                entry.index = source.index;
                entry.guid = source.guid;
                entry.state = source.state;
                entry.count = source.count;
                entry.detail = source.detail;
                entry.timestamp = source.timestamp;
                entry.label = source.label;
                entry.status = source.status;
                ArrayList<ConfigRecord> copies = new ArrayList<>();
                // The rank and text writes further down are made on the objects returned by
                // copy(), not on the entries of the static checkList.
                for (final ConfigRecord photo : CheckEquipementActivity.checkList) {
                    copies.add(photo.copy());
                }

                entry.detail = lastPhotoTextView.getText().toString();
                Spinner vetustesSpinner = (Spinner) activity.findViewById(R.id.checkspListVetuste);
                ObsolescenceLevel vetusteLevel;
                // The spinner position picks the level, e.g. position 2 gives MOYEN; position 0
                // and any position past 3 give INCONNU.
                switch (vetustesSpinner.getSelectedItemPosition()) {
                    case 1:
                        vetusteLevel = ObsolescenceLevel.BON;
                        break;
                    case 2:
                        vetusteLevel = ObsolescenceLevel.MOYEN;
                        break;
                    case 3:
                        vetusteLevel = ObsolescenceLevel.MAUVAIS;
                        break;
                    case 0:
                    default:
                        vetusteLevel = ObsolescenceLevel.INCONNU;
                        break;
                }
                entry.status = vetusteLevel;

                boolean cancel = false;
                String message = "";
                // An unknown obsolescence level is reported as missing data
                if (ObsolescenceLevel.INCONNU.equals(vetusteLevel)) {
                    message += "\n" + "[" + activity.getString(R.string.lib_vetuste) + "]";
                    cancel = true;
                }
                // Only the INCONNU case fills message, with a newline and the lib_vetuste text in
                // brackets, appended to the data_missing text; whenever the dialog shows, cancel
                // is also set, so nothing is saved and the activity stays open.
                if (message.length() != 0) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
                    dialog.setTitle(R.string.title_data_missing);
                    dialog.setMessage(activity.getString(R.string.data_missing) + message);
                    dialog.setPositiveButton("OK", NoOpDialogListener.instance);
                    dialog.show();
                }

                if (!cancel) {
                    entry.state = "N";
                    // The id is a random int from 0 to 99999 that no cached check holds. It keys the
                    // new check and is stamped as rank on new photos.
                    int messageId;
                    // The cast truncates, so a draw of 0.123456 gives 12345; the loop draws again
                    // until the key is free.
                    do {
                        messageId = (int) (Math.random() * 100000);
                    } while (CheckEquipementDao.checks.containsKey(messageId));
                    CheckEquipementDao.checks.put(messageId, entry);
                    // Removes whatever checksByEquipement holds under entry.count, the value
                    // copied from the source check.
                    CheckEquipementDao.checksByEquipement.remove(entry.count);

                    for (ConfigRecord photo : copies) {
                        // Only photos with index -1, the new ones, get the check id as rank and
                        // are added to the shared attachments list.
                        if (photo.index == -1) {
                            photo.rank = messageId;
                            CheckEquipFileAttachmentDao.attachments.add(photo);
                        }
                        // A missing text becomes entry guid, slash, photo guid, underscore, label;
                        // e.g. G1, P7 and a.jpg give G1/P7_a.jpg.
                        if (photo.text == null) photo.text = entry.guid +"/" + photo.guid + "_" + photo.label;
                    }
                    // The runnable receives the same entry, copies and id just put in the caches;
                    // the activity then reports RESULT_OK and finishes.
                    FifoExecutor.addOperation(new SaveDataRunnable(activity, true, "CheckEquipementActivity", entry, copies, messageId));

                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
                return;
            case 1:
                GallerySimpleCheckEquipementActivity activity1 = (GallerySimpleCheckEquipementActivity) owner;
                Uri photoURI = (Uri) payload;
                Objects.requireNonNull(activity1);
                // Sends the Uri as an image stream through a system chooser titled with the app
                // name.
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_STREAM, photoURI);
                share.setType("image/*");
                activity1.startActivity(Intent.createChooser(share, activity1.getResources().getText(R.string.app_name)));
                return;
            // Reached for mode 2, the only other value the constructors set.
            default:
                GallerySimpleEquipementActivity activity2 = (GallerySimpleEquipementActivity) owner;
                Uri photoURI2 = (Uri) payload;
                Objects.requireNonNull(activity2);
                Intent share2 = new Intent();
                share2.setAction(Intent.ACTION_SEND);
                share2.putExtra(Intent.EXTRA_STREAM, photoURI2);
                share2.setType("image/*");
                activity2.startActivity(Intent.createChooser(share2, activity2.getResources().getText(R.string.app_name)));
        }
    }
}

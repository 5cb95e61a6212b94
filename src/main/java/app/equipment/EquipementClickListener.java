/*
 * Handles the buttons of the equipment edit screen, chosen by mode. Mode 0 opens a date picker on
 * the equipment's UTC timestamp, modes 1 and 4 take a camera photo, mode 2 and any unlisted value
 * pick an image, and mode 3 saves. Saving copies the static EquipementActivity.equipement and its
 * attachments, overwrites the copy from the form fields, and refuses with a dialog when no family
 * is chosen. An accepted copy replaces the equipment in EquipementDao's cache and becomes
 * ListeCheckEquipementsActivity.selectedEquipement. It is then queued for writing through
 * FifoExecutor, and the screen finishes with RESULT_OK.
 */
package app.equipment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import app.dao.EquipFileAttachmentDao;
import app.dao.EquipementDao;
import app.dao.SiteFamilleDao;
import app.model.NameRecord;
import app.model.SettingRecord;
import app.model.TitleRecord;
import app.photo.FifoExecutor;
import app.photo.PhotoManager;
import galsalor.android.echeck.R;
import galsalor.android.echeck.activity.EquipementActivity;
import galsalor.android.echeck.activity.ListeCheckEquipementsActivity;
import galsalor.android.echeck.activity.SpinnerHelper;

public final class EquipementClickListener implements View.OnClickListener {
    public final int mode;
    public final EquipementActivity activity;

    public EquipementClickListener(EquipementActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int mode = this.mode;
        // Cleared only when required data are missing; the save branch then stores nothing and the
        // screen stays open.
        boolean ok = true;
        switch (mode) {
            case 0: {
        EquipementActivity activity = this.activity;
        NameRecord equipement = EquipementActivity.equipement;
        Objects.requireNonNull(activity);
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        Long timestamp = EquipementActivity.equipement.timestamp;
        // A null or zero timestamp keeps the calendar at the current time, so the picker opens on
        // today's UTC date.
        if (timestamp != null && timestamp != 0L) {
            cal.setTimeInMillis(EquipementActivity.equipement.timestamp);
        }
        // The activity itself is passed as the date-set listener, so the chosen date is handled
        // there.
        new DatePickerDialog(v.getContext(), R.style.AlertDialogTheme, activity,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)).show();
        return;
    }
            case 1: {
        PhotoBaseActivity activity = this.activity;
        // The URI returned by capturePhoto is kept in the shared PhotoManager field; case 4 does
        // the same.
        PhotoManager.equipementPhotoUri = activity.capturePhoto();
        return;
    }
            case 2: {
        PhotoBaseActivity activity = this.activity;
        activity.pickImage();
        return;
    }
            case 3: {
        EquipementActivity activity = this.activity;
        NameRecord equipement = EquipementActivity.equipement;
        Objects.requireNonNull(activity);
        NameRecord original = EquipementActivity.equipement;
        // Edits go into a field-by-field copy, so the static original's fields are not reassigned
        // if saving stops on missing data.
        NameRecord updated = new NameRecord();
        updated.index = original.index;
        updated.guid = original.guid;
        updated.state = original.state;
        updated.rank = original.rank;
        updated.name = original.name;
        updated.hidden = original.hidden;
        updated.code = original.code;
        updated.text = original.text;
        updated.tag = original.tag;
        updated.note = original.note;
        updated.level = original.level;
        updated.timestamp = original.timestamp;
        updated.score = original.score;
        updated.size = original.size;
        updated.alias = original.alias;
        ArrayList<SettingRecord> attachments = new ArrayList<>();
        // Each attachment is replaced by its copy() result; the rank and path edits below act on
        // these objects.
        for (SettingRecord attachment : EquipementActivity.attachments) {
            SettingRecord attachmentCopy = attachment.copy();
            attachments.add(attachmentCopy);
        }

        // Update the equipment (the one recorded)
        // with information from the layout
        String name =
                ((TextView) activity.findViewById(R.id.eqetEquipement)).getText().toString();
        updated.name = name;
        // With the site list on, the family comes from the spinner, matched against the families
        // of the selected site. With it off, the copied family stays.
        if (EquipementActivity.siteListEnabled) {
            int siteId = activity.getSelectedSiteId();
            // find list of site familles
            final List<TitleRecord> familles = SiteFamilleDao.findFamillesBySite(siteId);
            // get selected family id
            final Spinner familleSpinner = (Spinner) activity.findViewById(R.id.eqspinnerListFamille);
            updated.rank = SpinnerHelper.getSelectedId(familles, familleSpinner);
        }
        String code = ((TextView) activity.findViewById(R.id.eqetReference)).getText().toString();
        updated.code = code;
        String text = ((TextView) activity.findViewById(R.id.eqetNumSerie)).getText().toString();
        updated.text = text;
        String tag = ((TextView) activity.findViewById(R.id.eqetMarque)).getText().toString();
        updated.tag = tag;
        String note = ((TextView) activity.findViewById(R.id.eqetFournisseur)).getText().toString();
        updated.note = note;
        // DureeAMO
        Integer duree = null;
        // Empty or unparsable text stores null; for example, "12a" fails parseInt and gives null
        // rather than an error.
        try {
            String strDuree = ((TextView) activity.findViewById(R.id.eqetDureeAmo)).getText().toString();
            if (!strDuree.isEmpty()) {
                duree = Integer.parseInt(strDuree);
            }
        } catch (Exception e) {
            duree = null;
        }
        updated.level = duree;
        // CoutAcquisition
        Double cout = null;
        // Same rule for the cost: parseDouble accepts "12.5" but not "12,5", which becomes null.
        try {
            String strCout = ((TextView) activity.findViewById(R.id.eqetCoutAcqui)).getText().toString();
            if (!strCout.isEmpty()) {
                cout = Double.parseDouble(strCout);
            }
        } catch (Exception e) {
            cout = null;
        }
        updated.score = cout;
        // Puissance
        Integer puissance = null;
        try {
            String strPuissance = ((TextView) activity.findViewById(R.id.eqetPuissance)).getText().toString();
            if (!strPuissance.isEmpty()) {
                puissance = Integer.parseInt(strPuissance);
            }
        } catch (Exception e) {
            puissance = null;
        }
        updated.size = puissance;
        String alias = ((TextView) activity.findViewById(R.id.eqetCaractTech)).getText().toString();
        updated.alias = alias;

        String missing = "";
        // Family is the only required field checked; each missing one adds a bracketed line to the
        // dialog message.
        if (updated.rank == null) {
            missing = missing + "\n[" + activity.getString(R.string.lib_famille) + "]";
        }
        // if missing information
        if (missing.length() != 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
            builder.setTitle(R.string.title_data_missing);
            builder.setMessage(activity.getString(R.string.data_missing) + missing);
            builder.setPositiveButton("OK", NoOpDialogListener.instance);
            // Create the alert dialog and show it
            builder.show();
            ok = false;
        }
        // On success the copy is marked U as modified; SaveDataRunnable may turn it back to N when
        // the stored row still has N.
        if (ok) {
            // Mark the equipment as modified
            updated.state = "U";
            ListeCheckEquipementsActivity.selectedEquipement = updated;

            // Store the equipment in the equipments cache
            int idx = updated.index;
            // The cache entry for this index is replaced by the edited copy.
            EquipementDao.equipements.put(idx, updated);

            for (SettingRecord setting : attachments) {
                // attachment not yet recorded
                if (setting.index == -1) {
                    setting.rank = idx;
                    EquipFileAttachmentDao.attachments.add(setting);
                }
                // build the attachment path from the equipment and attachment ids
                if (setting.text == null) {
                    // For example, equipment guid A1, attachment guid B2 and label x.jpg give
                    // A1/B2_x.jpg.
                    setting.text = updated.guid + "/" + setting.guid + "_" + setting.label;
                }
            }

            // flag false makes the runnable update the existing row instead of inserting one.
            SaveDataRunnable saveDataTask = new SaveDataRunnable(activity, false, "EquipementActivity", updated, attachments, idx);
            FifoExecutor.addOperation(saveDataTask);

            // The result is set and the screen closed once the save has been queued.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
        return;
    }
            case 4: {
        PhotoBaseActivity activity = this.activity;
        PhotoManager.equipementPhotoUri = activity.capturePhoto();
        return;
    }
            default: {
        PhotoBaseActivity activity = this.activity;
        activity.pickImage();
        return;
    }
        }
    }
}

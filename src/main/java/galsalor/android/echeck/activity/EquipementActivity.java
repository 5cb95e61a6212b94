/*
 * Displays one equipment record from the static equipement field and lets the user change its
 * install date and manage its attachments. Callers set equipement, attachments and siteListEnabled
 * before launching, and onCreate finishes at once when equipement is null. With siteListEnabled,
 * site and family appear as disabled spinners: populateFamilySpinner fills the family one and
 * updateAttachmentViews drives the attachment buttons. Without it, both appear as text. Button
 * clicks go to EquipementClickListener with an integer code. Camera and file results come back
 * through onActivityResult, which updates attachmentManager or the attachments list and then
 * redraws the gallery.
 */
package galsalor.android.echeck.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import app.dao.FamilleDao;
import app.dao.SiteEquipementDao;
import app.dao.SiteFamilleDao;
import app.dao.UserSiteTable;

import app.equipment.EquipementClickListener;
import app.equipment.PhotoBaseActivity;

import app.model.ConfigRecord;
import app.model.NameRecord;
import app.model.SettingRecord;
import app.model.ShortLabel;
import app.model.TitleRecord;

import app.photo.PhotoManager;

import app.site.SiteSelectedCallback;

import app.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import galsalor.android.echeck.ECheckApplication;
import galsalor.android.echeck.R;

public class EquipementActivity extends PhotoBaseActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * Shared with the launching screen; onDateSet writes the picked date straight into this
     * object.
     */
    public static NameRecord equipement;
    /**
     * Read only in onCreate, so changing it after launch does not affect a screen that is already
     * open.
     */
    public static boolean siteListEnabled = true;
    /**
     * Passed to attachmentManager in onCreate and redrawn into eqGallery after each change;
     * entries flagged state "D" mark deletions.
     */
    public static List<SettingRecord> attachments;
    // Pièces jointes
    public PhotoManager attachmentManager;

    /**
     * Resolves the site spinner's current item against the current account's site list from
     * UserSiteTable; populateFamilySpinner treats a null result as no site chosen.
     */
    public final Integer getSelectedSiteId() {
        return SpinnerHelper.getSelectedId(UserSiteTable.sitesForUser(ECheckApplication.currentAccount.index), findViewById(R.id.eqspinnerListSite));
    }

    /**
     * The placeholder is inserted into the caller's list itself, so pass a fresh list on each call
     * or the placeholder appears twice.
     */
    public final void populateFamilySpinner(List<TitleRecord> familyList) {
        Spinner spinner = findViewById(R.id.eqspinnerListFamille);
        // Needs both a list and a selected site; if either is missing, the spinner is emptied and
        // disabled instead.
        if (familyList != null && getSelectedSiteId() != null) {
            String mess = getString(R.string.select);
            TitleRecord sp = new TitleRecord();
            // The placeholder shows as "Select..." ahead of the real families. The equipment's own
            // family (rank) is still preselected when present.
            sp.state = "S";
            sp.title = StringUtils.concat(mess, "...");
            familyList.add(0, sp);
            // equipement.rank is passed as the item to preselect, so equipement must be set before
            // this is called.
            SpinnerHelper.populateSpinner(getApplicationContext(), spinner, familyList, equipement.rank);
            spinner.setEnabled(true);
        }
        else {
            SpinnerHelper.populateSpinner(getApplicationContext(), spinner, null, null);
            spinner.setEnabled(false);
        }
    }

    /**
     * Attachment controls appear only when the label's tooltip contains "PIECES_JOINTES"; a null
     * label or tooltip hides all four views. The buttons here get click codes 4 and 5, not the 1
     * and 2 that onCreate assigns.
     */
    public final void updateAttachmentViews(ShortLabel selectedShortLabel) {
        if (selectedShortLabel != null && selectedShortLabel.tooltip != null && selectedShortLabel.tooltip.contains("PIECES_JOINTES")){
            // eqtvLibPiecesJointes
            findViewById(R.id.eqtvLibPiecesJointes).setVisibility(View.VISIBLE);
            // Photos
            ImageButton actionButton = findViewById(R.id.eqbtCamera);
            // On devices with no camera at all, the camera button is hidden, so code 4 cannot be
            // triggered there.
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                actionButton.setVisibility(View.GONE);
            }
            else {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(new EquipementClickListener(this, 4));
            }
            actionButton = findViewById(R.id.eqbtAttach);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(new EquipementClickListener(this, 5));
            findViewById(R.id.eqrlbtPJ).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.eqtvLibPiecesJointes).setVisibility(View.GONE);
            findViewById(R.id.eqrlbtPJ).setVisibility(View.GONE);
            findViewById(R.id.eqbtCamera).setVisibility(View.GONE);
            findViewById(R.id.eqbtAttach).setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2345 tells attachmentManager to add the photo it saved; a cancelled capture adds
        // nothing.
        if (requestCode == 2345 && resultCode == RESULT_OK) {
            attachmentManager.addSavedPhoto();
        }
        else if (requestCode == 2346 && resultCode == RESULT_OK) {
            // RESULT_OK for request 2346 carries the picked content URI in data, which is handed
            // to attachmentManager.
            Uri selectedImageUri = data.getData();
            switch (attachmentManager.mode) {
                case 0:
                    attachmentManager.addAttachment(selectedImageUri, false);
                    break;
                default:
                    attachmentManager.addAttachment(selectedImageUri, false);
                    break;
            }
        }
        else if (requestCode == 2346 && resultCode == 500) {
            String fileUuid = data.getStringExtra("fileAttachmentUuid");
            if (fileUuid != null) {
                // Recherche dans la liste la piece jointe
                SettingRecord found = null;
                // Linear search on guid; the first match wins, and an unknown guid changes
                // nothing.
                for (SettingRecord currAttachment : attachments) {
                    if (fileUuid.equals(currAttachment.guid)) {
                        found = currAttachment;
                        break;
                    }
                }
                if (found != null) {
                    // Flagged "D" but left in the list, unlike deleteEquipmentPhoto, which also
                    // removes it; the local copy at tag is deleted.
                    found.state = "D";
                    if (found.tag != null) { // On supprime l'element du device
                        (new File(found.tag)).delete();
                    }
                }
            }
        }
        // Runs for every result, cancelled ones included, so the gallery is redrawn from
        // attachments on each return.
        showEquipmentPhotos(attachments, R.id.eqGallery);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (equipement == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_equipement);

        // Built before any view wiring, because onActivityResult dereferences attachmentManager.
        attachmentManager = new PhotoManager(this, equipement.index, attachments, 1);

        ((TextView)findViewById(R.id.eqetEquipement)).setText(equipement.name);
        // Site
        if (siteListEnabled) {
            findViewById(R.id.eqspinnerListSite).setVisibility(View.VISIBLE);
            findViewById(R.id.eqetSite).setVisibility(View.GONE);
            Spinner spinner = findViewById(R.id.eqspinnerListSite);
            // The select placeholder goes in at index 0, ahead of the account's sites.
            List<ShortLabel> slabels = UserSiteTable.sitesForUser(ECheckApplication.currentAccount.index);
            ShortLabel sp = ShortLabel.createShort(getString(R.string.select));
            slabels.add(0, sp);
            // Exactly one linked site is preselected by its index; with none or several, the plain
            // adapter opens on the placeholder. For example, equipment linked to two sites starts
            // on the placeholder.
            ArrayList<ShortLabel> sitesAvailables = (ArrayList<ShortLabel>) SiteEquipementDao.findSitesByEquipement(equipement.index);
            if (sitesAvailables.size() == 1) { // On preselectionne le site
                SpinnerHelper.populateSpinner(getApplicationContext(), spinner, slabels, sitesAvailables.get(0).index);
            } else {
                Context ctx2 = getApplicationContext();
                ArrayAdapter<ShortLabel> arrayadapter = new ArrayAdapter<>(ctx2, R.layout.layout_spinner, slabels);
                arrayadapter.setDropDownViewResource(R.layout.layout_spinner_item);
                spinner.setAdapter(arrayadapter);
            }
            // Site choices go to SiteSelectedCallback, but the spinner is disabled just after, so
            // here it only displays the site.
            SpinnerHelper.SpinnerSelectionListener listListener = new SpinnerHelper.SpinnerSelectionListener(new SiteSelectedCallback(this));
            spinner.setOnItemSelectedListener(listListener);
            spinner.setEnabled(false);
            // Famille
            findViewById(R.id.eqspinnerListFamille).setVisibility(View.VISIBLE);
            findViewById(R.id.eqetFamille).setVisibility(View.GONE);
            // Sites linked to the equipment's family (rank). With exactly one, that site's
            // families fill the family spinner and its label decides whether attachment controls
            // appear.
            ArrayList<ShortLabel> famillesAvailables = (ArrayList<ShortLabel>) SiteFamilleDao.findSitesByFamille(equipement.rank);
            if (famillesAvailables.size() == 1) { // On preselectionne la famille
                List<TitleRecord> familyList = SiteFamilleDao.findFamillesBySite(famillesAvailables.get(0).index);
                // populateFamilySpinner fills the list only if getSelectedSiteId already finds a
                // site in the site spinner set up above.
                populateFamilySpinner(familyList);
                updateAttachmentViews(famillesAvailables.get(0));
            }
            // Disabled after populateFamilySpinner, which enables it, so the family spinner ends
            // up read-only on this screen.
            spinner = findViewById(R.id.eqspinnerListFamille);
            spinner.setEnabled(false);
        } else {
            findViewById(R.id.eqspinnerListSite).setVisibility(View.GONE);
            findViewById(R.id.eqetSite).setVisibility(View.VISIBLE);
            // The site text is filled only when exactly one site is linked; otherwise it stays
            // empty.
            ArrayList<ShortLabel> sitesAvailables = (ArrayList<ShortLabel>) SiteEquipementDao.findSitesByEquipement(equipement.index);
            if (sitesAvailables.size() == 1) { // On preselectionne le site
                ((TextView) findViewById(R.id.eqetSite)).setText(sitesAvailables.get(0).label);
            }
            // Famille
            findViewById(R.id.eqspinnerListFamille).setVisibility(View.GONE);
            findViewById(R.id.eqetFamille).setVisibility(View.VISIBLE);
            // The family title is looked up in FamilleDao.familles by rank; an unknown rank leaves
            // the field empty.
            TitleRecord familleVal = FamilleDao.familles.get(equipement.rank);
            if (familleVal != null) {
                ((TextView) findViewById(R.id.eqetFamille)).setText(familleVal.title);
            }
        }
        ((TextView) findViewById(R.id.eqetReference)).setText(equipement.code);
        ((TextView) findViewById(R.id.eqetNumSerie)).setText(equipement.text);
        ((TextView) findViewById(R.id.eqetMarque)).setText(equipement.tag);
        ((TextView) findViewById(R.id.eqetFournisseur)).setText(equipement.note);
        // timestamp is epoch millis rendered in UTC, so the shown day does not shift with the
        // device time zone.
        Long creationDate = equipement.timestamp;
        // With no timestamp, the install-date field stays empty.
        if (creationDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(creationDate);
            ((EditText) findViewById(R.id.eqetAnneePose)).setText(PhotoBaseActivity.dateFormat.format(calendar.getTime()));
        }
        // The date field uses click code 0; a date picked in a DatePickerDialog comes back through
        // this class's onDateSet.
        findViewById(R.id.eqetAnneePose).setOnClickListener(new EquipementClickListener(this, 0));
        ((TextView) findViewById(R.id.eqetDureeAmo)).setText(equipement.level != null ? String.valueOf(equipement.level) : "");
        ((TextView) findViewById(R.id.eqetCoutAcqui)).setText(equipement.score != null ? String.valueOf(equipement.score) : "");
        ((TextView) findViewById(R.id.eqetPuissance)).setText(equipement.size != null ? String.valueOf(equipement.size) : "");
        ((TextView) findViewById(R.id.eqetCaractTech)).setText(equipement.alias);
        // Photos
        ImageButton actionButton = findViewById(R.id.eqbtCamera);
        // Runs after any updateAttachmentViews call above, so codes 1 and 2 and this visibility
        // replace what it set on the camera and attach buttons.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            actionButton.setVisibility(View.GONE);
        }
        else {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(new EquipementClickListener(this, 1));
        }
        actionButton = findViewById(R.id.eqbtAttach);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(new EquipementClickListener(this, 2));
        showEquipmentPhotos(attachments, R.id.eqGallery);
        // Valider
        Button edtValButton = findViewById(R.id.buttonEqValider);
        // The Validate button (click code 3) is shown only to accounts where canEdit returns true.
        if (ECheckApplication.currentAccount.canEdit()) {
            edtValButton.setVisibility(View.VISIBLE);
            edtValButton.setOnClickListener(new EquipementClickListener(this, 3));
        }
        else {
            edtValButton.setVisibility(View.GONE);
        }
    }

    @Override
    public String getLogTag() {
        return "EquipementActivity";
    }

    @Override
    public void deletePhoto(ConfigRecord photo) {
    }

    /**
     * Marks the record "D", removes it from attachments, deletes the local file at tag when there
     * is one, then redraws the gallery.
     */
    @Override
    public void deleteEquipmentPhoto(SettingRecord attach) {
        SettingRecord found = attach;
        found.state = "D";
        attachments.remove(attach);
        if (found.tag != null) { // On supprime l'element du device
            (new File(found.tag)).delete();
        }
        showEquipmentPhotos(attachments, R.id.eqGallery);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Starts from the current timestamp in UTC, or epoch 0 when there is none, and replaces
        // only year, month and day, keeping the time of day. month is zero-based as DatePicker
        // reports it, so (year, 0, 15) means the 15th of January of that year.
        Calendar choosedDate = Calendar.getInstance();
        choosedDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        Long creationDate = equipement.timestamp;
        choosedDate.setTimeInMillis(creationDate != null ? creationDate : 0);
        choosedDate.set(year, month, day);
        // A result of exactly 0 ms, the epoch instant, is not stored, and the field keeps its old
        // text.
        if (choosedDate.getTimeInMillis() != 0) {
            equipement.timestamp = choosedDate.getTimeInMillis();
            ((EditText)findViewById(R.id.eqetAnneePose)).setText(PhotoBaseActivity.dateFormat.format(choosedDate.getTime()));
        }
    }
}

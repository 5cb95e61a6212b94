/*
 * Builds each row of an equipment list: its name, a colour cell for the status of its latest
 * check, the sites linked to its family, and the family title. Rows are recycled through an
 * EquipementViewHolder stored in the view tag, and the colours are resolved once in the
 * constructor. Check, site and family data come from the static caches of CheckEquipementDao,
 * SiteFamilleDao and FamilleDao, looked up for every row drawn.
 */
package app.equipment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import app.dao.CheckEquipementDao;
import app.dao.FamilleDao;
import app.dao.SiteFamilleDao;
import app.model.LogEntry;
import app.model.NameRecord;
import app.model.ShortLabel;
import app.model.TitleRecord;
import galsalor.android.echeck.R;

/**
 * Adapter for list of equipement names.
 */

public final class EquipementRowAdapter extends ArrayAdapter<NameRecord> {
    public final Activity activity;
    public final List<NameRecord> equipements;

    public final int colorProblem;
    public final int colorNotModifiable;
    public final int colorBase;
    public final int colorGoodVetuste;
    public final int colorMediumVetuste;
    public final int colorBadVetuste;
    public final int colorUnknownVetuste;

    /**
     *
     * @param equipementActivity context/activity
     * @param equipementsList list of equipements to show
     */
    public EquipementRowAdapter(Activity equipementActivity, List<NameRecord> equipementsList) {
        super(equipementActivity, R.layout.layout_row_equip, equipementsList);
        this.activity = equipementActivity;
        this.equipements = equipementsList;

        // The problem colour marks a null list or a null entry; the not-modifiable colour marks
        // hidden equipment.
        this.colorProblem = ContextCompat.getColor(activity, R.color.colorRow_Problem);
        this.colorNotModifiable = ContextCompat.getColor(activity, R.color.colorRow_NotModifiable);
        this.colorBase = ContextCompat.getColor(activity, R.color.colorRow_Base);

        this.colorGoodVetuste = ContextCompat.getColor(activity, R.color.colorVetuste_bon);
        this.colorMediumVetuste = ContextCompat.getColor(activity, R.color.colorVetuste_moyen);
        this.colorBadVetuste = ContextCompat.getColor(activity, R.color.colorVetuste_mauvais);
        this.colorUnknownVetuste = ContextCompat.getColor(activity, R.color.colorVetuste_inconnue);
    }

    /**
     * View holder for equipement row.
     */
    public static class EquipementViewHolder {
        /**
         * Keeps the four text views of one row, so recycled rows skip findViewById.
         */
        public TextView nameView;
        public TextView vetusteView;
        public TextView siteView;
        public TextView familyView;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // Only a newly inflated row is given a holder; a recycled one already carries its holder
        // in its tag.
        if (rowView == null) {
            LayoutInflater inflater = this.activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.layout_row_equip, parent, false);

            EquipementViewHolder viewHolder = new EquipementViewHolder();
            viewHolder.nameView = (TextView) rowView.findViewById(R.id.tvEquipement);
            viewHolder.vetusteView = (TextView) rowView.findViewById(R.id.tvVetuste);
            viewHolder.siteView = (TextView) rowView.findViewById(R.id.tvSite);
            viewHolder.familyView = (TextView) rowView.findViewById(R.id.tvFamille);
            rowView.setTag(viewHolder);
        }

        try {
            // A null list or a null entry leaves only the problem background, and no text is set.
            if (equipements == null) {
                rowView.setBackgroundColor(colorProblem);
                return rowView;
            }
            EquipementViewHolder holder = (EquipementViewHolder) rowView.getTag();
            NameRecord equipement = equipements.get(position);

            if (equipement == null) {
                rowView.setBackgroundColor(colorProblem);
                return rowView;
            }

            // not modifiable equipements get their own background
            boolean hidden = equipement.hidden;
            // The background is set on every bind, so a recycled row never keeps the colour of a
            // previous equipment.
            rowView.setBackgroundColor(hidden ? this.colorNotModifiable : this.colorBase);

            String name = equipement.name;
            // A null name is shown as empty text.
            if (name == null) {
                name = "";
            }
            holder.nameView.setText(name);

            // The first entry returned is taken as the latest check; an equipment without checks
            // gets a placeholder entry instead.
            List<LogEntry> checks = CheckEquipementDao.getByEquipement(equipement.index);
            LogEntry lastCheck;
            if (checks.size() > 0) {
                lastCheck = checks.get(0);
            } else {
                // placeholder check entry when the equipement has none
                lastCheck = new LogEntry();
                // The placeholder carries state S and count -1 and is used only to pick the status
                // colour below.
                lastCheck.state = "S";
                lastCheck.count = -1;
            }

            int color;
            // Same mapping as in CheckRowAdapter: good, medium, bad, INCONNU unknown.
            switch (lastCheck.status) {
                case BON:
                    color = colorGoodVetuste;
                    break;
                case MOYEN:
                    color = colorMediumVetuste;
                    break;
                case MAUVAIS:
                    color = colorBadVetuste;
                    break;
                default:
                    color = colorUnknownVetuste;
                    break;
            }
            holder.vetusteView.setBackgroundColor(color);

            // site, a comma joined list of site names
            Integer rank = equipement.rank;
            // The equipment's family, held in rank, drives both the site list and the family
            // title.
            List<ShortLabel> sitesList = SiteFamilleDao.findSitesByFamille(rank);
            // The site text is the list's own toString output, not a custom join.
            String siteNames = sitesList.toString();
            holder.siteView.setText(siteNames);
            // show family in equipement row
            String famille = "";
            // When no family entry exists for this rank, the family text stays empty.
            TitleRecord titleRecord = FamilleDao.familles.get(rank);
            if (titleRecord != null)
                famille = titleRecord.title;
            holder.familyView.setText(famille);

        } catch (Exception e) {
            // Any failure is logged to Crashlytics, and the row, perhaps only partly filled, is
            // still returned.
            FirebaseCrashlytics.getInstance().log("E/EquipementArrayAdapter: Exception EquipementArrayAdapter!");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return rowView;
    }
}

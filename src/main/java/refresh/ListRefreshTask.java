package refresh;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.dao.EquipementDao;
import app.dao.SiteEquipementDao;
import app.dao.UserSiteTable;
import app.equipment.EquipementRowAdapter;
import app.model.NameRecord;
import app.model.ReportItem;
import app.model.ShortLabel;
import app.model.TitleRecord;
import galsalor.android.echeck.ECheckApplication;
import galsalor.android.echeck.activity.ListeEquipementsActivity;

/**
 * Rebuilds the equipment list from the cache with the activity's site and family filters (without
 * a site, the user's sites: the rows that only hold ids reserved for the device stay out), then
 * scrolls back to the chosen equipment.
 */
public final class ListRefreshTask implements Runnable {
    public final ListeEquipementsActivity activity;

    public ListRefreshTask(ListeEquipementsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Integer siteId = ListeEquipementsActivity.selectedSiteId;
        // The chosen site, or without a site filter every site of the user.
        Set<Integer> siteIds = new HashSet<>();
        if (siteId != null) {
            siteIds.add(siteId);
        } else {
            for (ShortLabel site : UserSiteTable.sitesForUser(ECheckApplication.currentAccount.index)) {
                siteIds.add(site.index);
            }
        }
        // Equipment ids linked to those sites.
        Set<Integer> siteEquipements = new HashSet<>();
        for (ReportItem link : SiteEquipementDao.siteEquipementList) {
            if (siteIds.contains(link.rank)) {
                siteEquipements.add(link.level);
            }
        }
        // An empty family set means every family.
        Set<Integer> familyIds = new HashSet<>();
        for (TitleRecord famille : ListeEquipementsActivity.selectedFamilies) {
            familyIds.add(famille.index);
        }

        List<NameRecord> equipements = new ArrayList<>();
        for (NameRecord equipement : EquipementDao.equipements.values()) {
            // Catalogue equipment is listed only when the parameters ask for it.
            if (equipement.hidden && !ECheckApplication.equipCatalogs) {
                continue;
            }
            if (!siteEquipements.contains(equipement.index)) {
                continue;
            }
            if (!familyIds.isEmpty() && !familyIds.contains(equipement.rank)) {
                continue;
            }
            equipements.add(equipement);
        }

        activity.setListAdapter(new EquipementRowAdapter(activity, equipements));
        for (int i = 0; i < equipements.size(); i++) {
            if (equipements.get(i).index == ListeEquipementsActivity.selectedEquipId) {
                activity.getListView().setSelection(i);
            }
        }
    }
}

package app.site;

import app.dao.SiteDao;
import app.dao.SiteFamilleDao;
import galsalor.android.echeck.activity.EquipementActivity;
import galsalor.android.echeck.activity.SpinnerHelper.SpinnerSelectionListener.PositionCallback;

/**
 * A new site in the equipment screen reloads the family spinner with that site's families and
 * shows the attachment views when the site has the attachments module.
 */
public final class SiteSelectedCallback implements PositionCallback {
    public final EquipementActivity activity;

    public SiteSelectedCallback(EquipementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositionSelected(int position) {
        // Position 0 is the "select" entry, which getSelectedSiteId reads as no site.
        Integer siteId = activity.getSelectedSiteId();
        activity.populateFamilySpinner(SiteFamilleDao.findFamillesBySite(siteId));
        activity.updateAttachmentViews(siteId != null ? SiteDao.sites.get(siteId) : null);
    }
}

/*
 * Builds each row of a list of check log entries: the date and time of the check, a colour cell
 * for its status, the controller label, the comment, and an attachment icon. Row views are
 * recycled through a CheckViewHolder kept in the view tag, so child lookups happen once per
 * inflated view. Colours are resolved once in the constructor, and the date format and calendar
 * fields are reused for every row. Attachment presence is read from the shared
 * CheckEquipFileAttachmentDao.attachments cache.
 */
package app.equipment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import app.dao.CheckEquipFileAttachmentDao;
import app.model.ConfigRecord;
import app.model.LogEntry;
import galsalor.android.echeck.R;

/**
 * Adapter for list of check log entries.
 */
public final class CheckRowAdapter extends ArrayAdapter<LogEntry> {
    public final Activity activity;
    public final List<LogEntry> checks;
    /**
     * Medium date with short time in the device locale; the constructor switches it to UTC, so
     * stored timestamps are shown as UTC, not local time.
     */
    public final SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
    /**
     * Shared across rows only to turn the millisecond timestamp into a Date; getView sets its time
     * afresh for each row.
     */
    public final Calendar calendar = new GregorianCalendar();

    public final int colorProblem;
    public final int colorBase;
    public final int colorGoodVetuste;
    public final int colorMediumVetuste;
    public final int colorBadVetuste;
    public final int colorUnknownVetuste;

    /**
     *
     * @param activity context/activity
     * @param checks list of checks to show
     */
    public CheckRowAdapter(Activity activity, List<LogEntry> checks) {
        super(activity, R.layout.layout_row_check, checks);
        this.activity = activity;
        this.checks = checks;
        // Timestamps are shown in UTC: for example, 0 ms prints as 1 January 1970 at 00:00,
        // whatever the device zone.
        this.dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.colorProblem = ContextCompat.getColor(activity, R.color.colorRow_Problem);
        this.colorBase = ContextCompat.getColor(activity, R.color.colorRow_Base);
        this.colorGoodVetuste = ContextCompat.getColor(activity, R.color.colorVetuste_bon);
        this.colorMediumVetuste = ContextCompat.getColor(activity, R.color.colorVetuste_moyen);
        this.colorBadVetuste = ContextCompat.getColor(activity, R.color.colorVetuste_mauvais);
        this.colorUnknownVetuste = ContextCompat.getColor(activity, R.color.colorVetuste_inconnue);
    }

    /**
     * View holder for check row.
     */
    public static class CheckViewHolder {
        /**
         * First of the five child views cached for one inflated row, so recycled rows skip
         * findViewById.
         */
        public TextView dateView;
        public TextView vetusteView;
        public TextView controllerView;
        public TextView commentView;
        public ImageView attachmentView;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // Only a freshly inflated row gets a holder; a recycled convertView already carries one in
        // its tag.
        if (rowView == null) {
            LayoutInflater inflator = this.activity.getLayoutInflater();
            rowView = inflator.inflate(R.layout.layout_row_check, parent, false);

            CheckViewHolder viewHolder = new CheckViewHolder();
            viewHolder.dateView = (TextView) rowView.findViewById(R.id.chtvDateCheck);
            viewHolder.vetusteView = (TextView) rowView.findViewById(R.id.chtvVetuste);
            viewHolder.controllerView = (TextView) rowView.findViewById(R.id.chtvControleur);
            viewHolder.commentView = (TextView) rowView.findViewById(R.id.chtvComment);
            viewHolder.attachmentView = (ImageView) rowView.findViewById(R.id.checkFileAttachment);
            rowView.setTag(viewHolder);
        }

        try {
            // A null list or a null entry only tints the row with the problem colour and returns
            // it without setting any text.
            if (this.checks == null) {
                rowView.setBackgroundColor(this.colorProblem);
                return rowView;
            }

            CheckViewHolder holder = (CheckViewHolder) rowView.getTag();
            LogEntry check = this.checks.get(position);
            if (check == null) {
                rowView.setBackgroundColor(this.colorProblem);
                return rowView;
            }

            rowView.setBackgroundColor(this.colorBase);

            // check date
            String dateStr = "";

            // A null timestamp leaves the date text empty.
            if (check.timestamp != null) {
                long time = check.timestamp;
                this.calendar.setTimeInMillis(time);
                Date date = this.calendar.getTime();
                dateStr = this.dateFormat.format(date);
            }
            holder.dateView.setText(dateStr);

            int color;
            // Colour follows the status: good, medium, bad; INCONNU shows unknown.
            switch (check.status) {
                case BON:
                    color = this.colorGoodVetuste;
                    break;
                case MOYEN:
                    color = this.colorMediumVetuste;
                    break;
                case MAUVAIS:
                    color = this.colorBadVetuste;
                    break;
                default:
                    color = this.colorUnknownVetuste;
                    break;
            }
            holder.vetusteView.setBackgroundColor(color);

            holder.controllerView.setText(check.label);
            holder.commentView.setText(check.detail);

            // show the attachment icon when an attachment belongs to this check
            Integer index = check.index;
            boolean displayAttachmentImgView = false;
            if (index != null) {
                // Linear scan of every cached attachment. The first one whose rank equals this
                // entry's index shows the icon; for example, index 7 matches an attachment of rank
                // 7. A null index never shows it.
                for (ConfigRecord attachment : CheckEquipFileAttachmentDao.attachments) {
                    if (index.equals(attachment.rank)) {
                        displayAttachmentImgView = true;
                        break;
                    }
                }
            }
            // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not an
            // attachment exists.
            if (displayAttachmentImgView)
                holder.attachmentView.setVisibility(View.VISIBLE);
            else
                holder.attachmentView.setVisibility(View.INVISIBLE);

        } catch (Exception e) {
            // Any failure while filling the row is reported to Crashlytics, and the partly filled
            // row is still returned, so the list keeps drawing.
            FirebaseCrashlytics.getInstance().log("E/CheckEquipementArrayAd.: Exception CheckEquipementArrayAdapter!");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return rowView;
    }
}

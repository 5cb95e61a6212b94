/*
 * Adapts labelled values for a spinner whose dropdown rows carry checkboxes, with an extra header
 * row at position 0 that shows a fixed label. Positions from 1 up map to items at position minus
 * 1. Each row's checkbox reflects whether its value is in the set handed to the constructor. That
 * set is stored as given rather than copied, so the caller and this adapter share it. Rows are
 * recycled through a holder kept in each view's tag.
 */
package galsalor.android.echeck.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import app.equipment.ActivityClickListener;
import app.equipment.EquipmentCheckedListener;

import java.util.List;
import java.util.Set;

import galsalor.android.echeck.R;

public class CheckableSpinnerAdapter<T> extends BaseAdapter {
    public static final int FIRST_POSITION = 0;

    public final Context context;
    public final String allLabel;
    public final List<SpinnerItem<T>> items;
    /**
     * getView only reads this set, to decide each checkbox's state.
     */
    public final Set<T> checkedValues;
    public final SpinnerCallback callback;

    public interface SpinnerCallback {
    }

    public CheckableSpinnerAdapter(Context context, String allLabel, List<SpinnerItem<T>> items, Set<T> initialCheckedValues, SpinnerCallback callback) {
        this.context = context;
        this.allLabel = allLabel;
        this.items = items;
        this.checkedValues = initialCheckedValues;
        this.callback = callback;
    }

    public static class SpinnerItem<T> {
        public final T value;
        public final String label;

        public SpinnerItem(T value, String label) {
            this.value = value;
            this.label = label;
        }
    }

    @Override
    public int getCount() {
        // One row more than there are items, for the header: three items give four rows.
        return items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is the header and has no item; position 2, for example, returns items.get(1).
        return position < FIRST_POSITION+1 ? null : items.get(position-1);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ItemViewHolder holder;

        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.layout_spinchecker_item, parent, false);
            holder = new ItemViewHolder();
            holder.label = (TextView) rowView.findViewById(R.id.spincheckertext);
            holder.checkBox = (CheckBox) rowView.findViewById(R.id.spinchecker);

            rowView.setTag(holder);
        } else {
            holder = (ItemViewHolder) rowView.getTag();
        }

        // Position 0 is the header row without a checkbox
        if (position < FIRST_POSITION+1) {
            holder.checkBox.setVisibility(View.GONE);
            holder.label.setText(allLabel);
            holder.checkBox.setOnCheckedChangeListener(null);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);

            SpinnerItem<T> item = items.get(position-1);
            holder.label.setText(item.label);

            T itemValue = item.value;

            // The old listener is detached before setChecked because a recycled checkbox still
            // holds the listener of the row it showed before, which would report this change
            // against that row's value.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(checkedValues.contains(itemValue));
            // The new listener is attached only after the state is set, so it hears user taps and
            // not this bind.
            holder.checkBox.setOnCheckedChangeListener(new EquipmentCheckedListener(this, itemValue, position));
            holder.label.setOnClickListener(new ActivityClickListener(holder));
        }

        return rowView;
    }

    public static class ItemViewHolder {
        public TextView label;
        public CheckBox checkBox;
    }
}

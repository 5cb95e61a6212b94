/*
 * Helpers for plain spinners of items that carry an integer index. One fills a spinner and
 * restores a selection by index, and one reads back the selected index. A listener forwards raw
 * positions to a callback. getSelectedId treats position 0 as an all-items header and reads the
 * item at position minus 1, so its list must exclude that header.
 */
package galsalor.android.echeck.activity;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.model.BaseItem;

import java.util.ArrayList;
import java.util.List;

import galsalor.android.echeck.R;

public final class SpinnerHelper {

    public static <T extends BaseItem> void populateSpinner(Context context, Spinner spinner,
                                                             List<T> items, Integer selectedId) {
        // A null list gives an empty spinner and skips restoring the selection.
        List<T> allItems = (items != null) ? items : new ArrayList<>();

        ArrayAdapter<T> adapter = new ArrayAdapter<>(context, R.layout.layout_spinner, allItems);
        adapter.setDropDownViewResource(R.layout.layout_spinner_item);
        spinner.setAdapter(adapter);

        if (selectedId != null && items != null) {
            // The first item whose index equals selectedId is selected; with no match, the spinner
            // keeps its first position.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getIndex() == selectedId) {
                    spinner.setSelection(i);
                    break;
                }
            }
        }
    }

    public static <T extends BaseItem> Integer getSelectedId(List<T> items, Spinner spinner) {

        int itemPosition = spinner.getSelectedItemPosition();

        if (itemPosition == Spinner.INVALID_POSITION) {
            return null;
        }

        // Position 0 and no selection both return null; position 3, for instance, returns the
        // index of items.get(2).
        if (itemPosition == 0) {
            return null;
        }
        else {
            T stateful = items.get((itemPosition > 0) ? itemPosition-1 : itemPosition);
            if (stateful != null) {
                return stateful.getIndex();
            }
        }
        return null;
    }

    public static class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

        public final PositionCallback callback;

        public interface PositionCallback {
            void onPositionSelected(int position);
        }

        public SpinnerSelectionListener(PositionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The position is passed on unadjusted, header row included.
            callback.onPositionSelected(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}

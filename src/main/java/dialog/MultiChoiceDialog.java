/*
 * Builds an AlertDialog whose body is a ListView of the given items, in single-choice or
 * multi-choice mode, with optional OK and Cancel buttons. create() reads all of the Builder's
 * public fields at the moment it is called. Each click then refreshes a Builder-owned array from
 * the list and passes the change on to multiChoiceListener.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * A list dialog with check boxes and OK/Cancel buttons, made by its Builder.
 */
public class MultiChoiceDialog extends AlertDialog {

    /**
     * Protected, so dialogs are made through Builder.create, which also sets the title, list and
     * buttons.
     */
    protected MultiChoiceDialog(Context context) {
        super(context);
    }

    /**
     * Set the public fields, then create. The Builder keeps the checked state while the dialog is
     * open, starting from a copy of checkedItems, and hands it out through getChecked.
     */
    public static class Builder implements widget.MultiChoiceDialog.CheckedItemsProvider {
        public Context context;
        public String title;
        public boolean multiChoice;
        public String[] items;
        public boolean[] checkedItems;
        public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
        public boolean cancelable;
        public String positiveText;
        public DialogInterface.OnClickListener positiveListener;
        public String negativeText;
        public DialogInterface.OnClickListener negativeListener;

        /**
         * Null until create runs. Each create makes a new array, so an array taken earlier from
         * getChecked no longer follows the list.
         */
        private boolean[] checked;

        public Builder(Context context) {
            this.context = context;
        }

        @Override
        public boolean[] getChecked() {
            return checked;
        }

        public MultiChoiceDialog create() {
            final MultiChoiceDialog dialog = new MultiChoiceDialog(context);
            // items must not be null. A shorter checkedItems leaves the rest false and a longer
            // one is cut off: items of length 3 with checkedItems {true, false} gives {true,
            // false, false}.
            checked = new boolean[items.length];
            if (checkedItems != null) {
                System.arraycopy(checkedItems, 0, checked, 0, Math.min(checkedItems.length, checked.length));
            }
            ListView list = new ListView(context);
            list.setChoiceMode(multiChoice ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
            list.setAdapter(new ArrayAdapter<String>(context, multiChoice
                    ? android.R.layout.simple_list_item_multiple_choice
                    : android.R.layout.simple_list_item_single_choice, items));
            // In single-choice mode the ListView keeps only the last true index it is given,
            // though checked still holds every true entry until the first click.
            for (int i = 0; i < checked.length; i++) {
                list.setItemChecked(i, checked[i]);
            }
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ListView listView = (ListView) parent;
                    // The whole array is read back from the ListView rather than flipping one
                    // entry, so in single-choice mode the previous choice turns false as well.
                    for (int i = 0; i < checked.length; i++) {
                        checked[i] = listView.isItemChecked(i);
                    }
                    if (multiChoiceListener != null) {
                        multiChoiceListener.onClick(dialog, position, checked[position]);
                    }
                }
            });
            dialog.setTitle(title);
            dialog.setView(list);
            dialog.setCancelable(cancelable);
            // A null text leaves that button off the dialog.
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            return dialog;
        }
    }
}

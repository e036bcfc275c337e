/*
 * Stand-in for the multi-choice dialog library (com.custom.Multi.Choice.Dialog), written from its
 * callers in this tree. A dialog listing checkable items with OK/Cancel buttons. The Builder works
 * on its own copy of the checked array, so Cancel leaves the caller's array as it was, and
 * getCheckedItems() returns the checks as they stand now. With multiChoice false only one item can
 * be checked at a time.
 */
package com.custom.Multi.Choice.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class CustomMultiChoiceDialog extends AlertDialog {

	protected CustomMultiChoiceDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context mContext;
		private String mTitle;
		private String[] mItems = new String[0];
		private boolean[] mCheckedItems = new boolean[0];
		private boolean mMultiChoice = true;
		private DialogInterface.OnMultiChoiceClickListener mMultiChoiceListener;
		private int mPositiveTextId;
		private DialogInterface.OnClickListener mPositiveListener;
		private int mNegativeTextId;
		private DialogInterface.OnClickListener mNegativeListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		/**
		 * The items and their starting checks (copied; a null or short array leaves the rest
		 * unchecked). The listener, if any, hears every check change.
		 */
		public Builder setMultiChoiceItems(String[] items, boolean[] checkedItems, boolean multiChoice,
				DialogInterface.OnMultiChoiceClickListener listener) {
			mItems = items;
			mCheckedItems = new boolean[items.length];
			if (checkedItems != null) {
				System.arraycopy(checkedItems, 0, mCheckedItems, 0, Math.min(checkedItems.length, items.length));
			}
			mMultiChoice = multiChoice;
			mMultiChoiceListener = listener;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			mPositiveTextId = textId;
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			mNegativeTextId = textId;
			mNegativeListener = listener;
			return this;
		}

		public boolean[] getCheckedItems() {
			return mCheckedItems;
		}

		public CustomMultiChoiceDialog create() {
			final CustomMultiChoiceDialog dialog = new CustomMultiChoiceDialog(mContext);
			dialog.setTitle(mTitle);
			final ListView list = new ListView(mContext);
			list.setChoiceMode(mMultiChoice ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
			list.setAdapter(new ArrayAdapter<String>(mContext,
					mMultiChoice ? android.R.layout.simple_list_item_multiple_choice
							: android.R.layout.simple_list_item_single_choice, mItems));
			for (int i = 0; i < mCheckedItems.length; i++) {
				list.setItemChecked(i, mCheckedItems[i]);
			}
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					for (int i = 0; i < mCheckedItems.length; i++) {
						mCheckedItems[i] = list.isItemChecked(i);
					}
					if (mMultiChoiceListener != null) {
						mMultiChoiceListener.onClick(dialog, position, mCheckedItems[position]);
					}
				}
			});
			dialog.setView(list);
			if (mPositiveTextId != 0) {
				dialog.setButton(BUTTON_POSITIVE, mContext.getText(mPositiveTextId), mPositiveListener);
			}
			if (mNegativeTextId != 0) {
				dialog.setButton(BUTTON_NEGATIVE, mContext.getText(mNegativeTextId), mNegativeListener);
			}
			return dialog;
		}
	}
}

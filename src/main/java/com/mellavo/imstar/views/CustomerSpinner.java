/*
 * Replaces the spinner's drop-down with a dialog list. Each tap makes performClick build a fresh
 * dialog from the SpinnerItem list. A pick in the list selects the same index on the spinner and
 * closes the dialog. The value a form reads back comes from the spinner's own adapter through that
 * selection.
 */
package com.mellavo.imstar.views;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.mellavo.imstar.R;
import com.mellavo.imstar.adapter.ListviewAdapter;

import java.util.ArrayList;

/**
 * Spinner whose choices open in a dialog list drawn by ListviewAdapter (name plus optional logo).
 * The list given to setList must be in the same order as the spinner's adapter, because a pick
 * selects the same position.
 */
public class CustomerSpinner extends Spinner {

	private ArrayList<SpinnerItem> list;

	public CustomerSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setList(ArrayList<SpinnerItem> list) {
		this.list = list;
	}

	@Override
	public boolean performClick() {
		// Without a list the plain spinner behaviour is kept.
		if (list == null) {
			return super.performClick();
		}
		final Dialog dialog = new Dialog(getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(getContext(), R.layout.formcustomspinner, null);
		ListView listView = (ListView) view.findViewById(R.id.formcustomspinner_list);
		listView.setAdapter(new ListviewAdapter(getContext(), list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Selecting through the spinner itself makes its OnItemSelectedListener fire, as a
				// normal pick would, when the position changes.
				setSelection(position);
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
		// Returning true without calling the superclass keeps the standard popup from opening as
		// well.
		return true;
	}

	/**
	 * One choice: the id the form sends, the name shown, and an optional logo URL (bank logos).
	 */
	public static class SpinnerItem {
		private Integer id;
		private String logo;
		private String typeName;

		/**
		 * A choice made with this constructor has a null logo.
		 */
		public SpinnerItem(Integer id, String typeName) {
			this(id, null, typeName);
		}

		public SpinnerItem(Integer id, String logo, String typeName) {
			this.id = id;
			this.logo = logo;
			this.typeName = typeName;
		}

		public Integer getId() {
			return id;
		}

		public String getLogo() {
			return logo;
		}

		public String getTypeName() {
			return typeName;
		}

		/** ArrayAdapter shows items through toString, so the spinner shows the name. */
		@Override
		public String toString() {
			return typeName;
		}
	}
}

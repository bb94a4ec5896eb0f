/*
 * CursorAdapter base that creates row and drop-down views by inflating a layout resource, leaving
 * the binding of cursor data to subclasses.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

public abstract class CursorAdapterImpl extends CursorAdapter
{
	private LayoutInflater inflater;
	private int layoutResId;
	private int dropDownLayoutResId;

	public CursorAdapterImpl(Context context, int layoutResId, Cursor cursor, boolean autoRequery)
	{
		super(context, cursor, autoRequery);
		this.layoutResId = layoutResId;
		// Drop-down rows reuse the main layout, and no code here changes it.
		dropDownLayoutResId = layoutResId;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		// attachToRoot is false, so the parent only supplies layout params and the adapter view
		// attaches the row itself.
		return inflater.inflate(layoutResId, parent, false);
	}

	@Override
	public View newDropDownView(Context context, Cursor cursor, ViewGroup parent)
	{
		return inflater.inflate(dropDownLayoutResId, parent, false);
	}
}

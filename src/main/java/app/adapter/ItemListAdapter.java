/*
 * Turns list items into rows in one of two ways chosen once by layoutMode: mode 0 fills a shared
 * row layout from ImageTextItem entries and reuses recycled rows, while any other mode builds each
 * row from the layout and view ids a MyDataItem carries.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvelix.codigoinfarto.R;

import java.util.ArrayList;

import app.model.ImageTextItem;

public class ItemListAdapter extends ArrayAdapter<ImageTextItem>
{

	public final int layoutMode;


	/**
	 * The raw ArrayList lets either item type be passed, so layoutMode must match the kind of
	 * items given.
	 */
	public ItemListAdapter(Activity context, ArrayList items, int layoutMode)
	{
			super(context,0,items);
			this.layoutMode=layoutMode;
	}

	 public View getView(int position, View convertView, ViewGroup parent)
	 {
	 		View vw=null;

	 		switch(layoutMode)
	 		{
				case 0:
				{
 					// Get the data item for this position
					ImageTextItem imgItem = getItem(position);

					// Check if an existing view is being reused, otherwise inflate the view
					if (convertView == null)
					{
	 					convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_single, parent, false);
					}

					TextView textView = convertView.findViewById(R.id.txt);

					ImageView imgView = convertView.findViewById(R.id.img);

					textView.setText(imgItem.text);
					imgView.setImageResource(imgItem.imageResId);

					return convertView;
				}
				default:
				{
					// In this mode the list holds MyDataItem entries
					MyDataItem mdi=(MyDataItem) (Object) getItem(position);

					// A new view is inflated on every call because each item names its own layout,
					// so a recycled view may not fit.
					vw= LayoutInflater.from(getContext()).inflate(mdi.layoutResId, parent, false);

					TextView txt=vw.findViewById(mdi.textViewResId);

					txt.setText(mdi.text);

					// A second text view id of 0 or less means the item has no second line.
					if(mdi.secondTextViewResId>0)
					{
						txt=vw.findViewById(mdi.secondTextViewResId);
						txt.setText(mdi.secondText);
					}

					return vw;
				}
	 		}
	 }

}

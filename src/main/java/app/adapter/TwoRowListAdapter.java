/*
 * Renders list rows in one of two modes fixed by the constructor used. Mode 0 builds each row from
 * a MyDataItem's own layout, text view and optional icon; mode 1 fills a shared two-line layout
 * from two parallel lists at the same position.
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

public class TwoRowListAdapter extends ArrayAdapter<MyDataItem>
{

	public final int mode;
	
	public Object items1;
	public Object items2;

	public TwoRowListAdapter(Activity context, ArrayList items)
	{
			super(context,0,items);
			mode=0;
	}
	
	public TwoRowListAdapter(Activity context, ArrayList items1,ArrayList items2)
	{
			// Only items1 goes to the superclass, so the row count comes from it and items2 needs
			// at least that many entries, each a CharSequence.
			super(context,0,items1);
			mode=1;
			
			this.items1=items1;
			this.items2=items2;
	}

	 public View getView(int position, View convertView, ViewGroup parent)
	 {
	 		View vw=null;

	 		switch(mode)
	 		{
				case 0:
				{
 					// Get the data item for this position
					MyDataItem mdi=getItem(position);
					
					vw= LayoutInflater.from(getContext()).inflate(mdi.layoutResId, parent, false);
					
					TextView txt=vw.findViewById(mdi.textViewResId);
					// In mode 0 the items fields hold the last row's TextView and ImageView.
					this.items1=txt;
					
					txt.setText(mdi.text);
					
					if(mdi.iconResId>0)
					{
						// The icon view id is fixed, so any item with an icon needs a layout that
						// contains it.
						ImageView imgView=vw.findViewById(R.id.icon_expendiente);
					
						this.items2=imgView;
						
						imgView.setImageResource(mdi.iconResId);
					}
					
					
					return vw;
				}
				default:
				{	
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_two_rows, parent, false);
					
					TextView txtCapt= convertView.findViewById(R.id.list_txt_row1);
					txtCapt.setText((CharSequence) ((ArrayList) items1).get(position));
					
					txtCapt= convertView.findViewById(R.id.list_txt_row2);
					txtCapt.setText((CharSequence) ((ArrayList) items2).get(position));

					// Return the completed view to render on screen
					return convertView;
				}
	 		}
	 }

}

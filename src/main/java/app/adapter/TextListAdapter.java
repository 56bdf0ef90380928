/*
 * Builds a plain text row per string, inflating a fresh view each time; when a first-row layout is
 * given, position 0 shows that layout alone.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class TextListAdapter extends ArrayAdapter<String>
{
	public int layoutResId=0;
	
	public int textViewResId=0;
	
	public ArrayList<String> items;
	
	public int firstItemLayoutResId=0;
	
	public View currentView;
	
	public TextListAdapter(Activity activity,ArrayList<String> items,int layoutResId,int textViewResId,int firstItemLayoutResId)
	{
			super(activity,0,items);
			this.layoutResId=layoutResId;
			this.items=items;
			this.textViewResId=textViewResId;
			this.firstItemLayoutResId=firstItemLayoutResId;
	}

	 public View getView(int position, View convertView, ViewGroup parent)
	 {
	 		// Row 0 gets no text here, so items.get(0) is never shown; with items "A","B" and a
	 		// first-row layout, the rows are that layout followed by "B".
	 		if(position==0 && firstItemLayoutResId>0)
			{
				currentView = LayoutInflater.from(getContext()).inflate(firstItemLayoutResId,parent, false);
			}
			else
			{
				currentView = LayoutInflater.from(getContext()).inflate(layoutResId,parent, false);
				
				TextView tv = currentView.findViewById(textViewResId);
				
				tv.setText(items.get(position));	
			}
			
			return currentView;
	 }
}

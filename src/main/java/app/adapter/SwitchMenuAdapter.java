/*
 * Builds a text menu where, if a switch layout is given, the row at position 4 instead shows a
 * switch bound to the stored voice-assistance flag. The constructor reads that flag once, and
 * toggling the switch writes it back and updates the field, so rows rebuilt later start from the
 * new value.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.obvelix.codigoinfarto.R;

import java.util.ArrayList;

public class SwitchMenuAdapter extends ArrayAdapter<String>
{
	public int layoutResId=0;
	
	public int textViewResId=0;
	
	public ArrayList<String> items;
	
	public final Activity activity;
	
	public int switchLayoutResId=0;
	
	public Switch voiceSwitch;
	
	/**
	 * Holds only the most recently built row; each getView replaces it, as it does voiceSwitch.
	 */
	public View currentView;
	
	public boolean voiceAssistEnabled=true;

	public SwitchMenuAdapter(Activity activity,ArrayList<String> items,int layoutResId,int textViewResId,int switchLayoutResId)
	{
			super(activity,0,items);
			this.layoutResId=layoutResId;
			this.activity=activity;
			this.items=items;
			this.textViewResId=textViewResId;
			
			this.switchLayoutResId=switchLayoutResId;
			
			if(this.switchLayoutResId>0)
			{
				// Any failure while reading leaves voiceAssistEnabled at its default of true.
				try
				{
					// The file name and key must match the ones written in the switch listener.
					SharedPreferences prf=activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
					voiceAssistEnabled=prf.getBoolean("asistenciaVoz", true);
				}
				catch(Exception e)
				{
					
				}
			}
	}

	 public View getView(int position, View convertView, ViewGroup parent)
	 {
	 		// Position 4 is fixed; with switchLayoutResId 0 that row is built like any other text
	 		// row.
	 		if(position==4 && switchLayoutResId>0)
			{
				
				currentView = LayoutInflater.from(getContext()).inflate(switchLayoutResId,parent, false);
				
				voiceSwitch=currentView.findViewById(R.id.switch1);
				
				voiceSwitch.setChecked(voiceAssistEnabled);
				
				((TextView) currentView.findViewById(R.id.txtListMenuSw)).setText(items.get(position));
				
				// The listener is attached after setChecked, so setting the initial state does not
				// trigger a write back to the preferences.
				voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{

						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
						{
							SharedPreferences 			prf=activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
							SharedPreferences.Editor	edtr=prf.edit();
							
							// Kept in the field too, so a row built again shows the stored state.
							voiceAssistEnabled=isChecked;
							edtr.putBoolean("asistenciaVoz", isChecked);
							// commit writes synchronously on the calling thread, and its boolean
							// result is not checked.
							edtr.commit();
						}

				});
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

/*
 * Shows each QuizQuestion as a row with the question text and yes and no options; tapping an
 * option sets answerIndex to 1 for yes or 0 for no, saves the question through
 * dbHelper.updateTest, and turns the tapped option red and the other black. Rows are inflated anew
 * on every call and never recycled.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvelix.codigoinfarto.R;

import java.util.ArrayList;

import app.database.DatabaseHelper;
import app.quiz.QuizQuestion;

public class QuizAnswerAdapter extends ArrayAdapter<QuizQuestion>
{

	/**
	 * These fields are overwritten on each getView call, so they refer only to the last row built;
	 * the click listeners work from the tapped view instead.
	 */
	public TextView yesView,noView;
	public DatabaseHelper dbHelper;

	public QuizAnswerAdapter(Activity context,ArrayList<QuizQuestion> items,DatabaseHelper dbHelper)
	{
			super(context,0,items);
			this.dbHelper=dbHelper;


	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vw;
		// Get the data item for this position
		final QuizQuestion item = getItem(position);

		vw= LayoutInflater.from(getContext()).inflate(R.layout.quiz_item_layout, parent, false);

			// Lookup view for data population
			TextView txtPregunta = vw.findViewById(R.id.txtExpQuizPreg);
			yesView=vw.findViewById(R.id.txtExpQuizYes);
			noView=vw.findViewById(R.id.txtExpQuizNO);
			// Populate the data into the template view using the data object
			txtPregunta.setText(item.question);

			// A stored answerIndex of 1 marks yes and 0 marks no; any other value leaves both
			// options in their layout colour.
			if(item.answerIndex==1)
				yesView.setTextColor(Color.RED);



			yesView.setTag(item);
			yesView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view)
				{
					((TextView) view).setTextColor(Color.RED);
					// The row's item travels in the tag. It is changed in place and then saved
					// through dbHelper.
					QuizQuestion pq=(QuizQuestion) view.getTag();
					pq.answerIndex=1;
					dbHelper.updateTest(pq);
					LinearLayout ll = (LinearLayout) view.getParent();
					// Assumes yes and no are siblings in one LinearLayout, with no at child index
					// 1 and yes at index 0.
					TextView nac = (TextView) ll.getChildAt(1);
					nac.setTextColor(Color.BLACK);
				}

			});
			if(item.answerIndex==0)
				noView.setTextColor(Color.RED);

			noView.setTag(item);
			noView.setOnClickListener(new View.OnClickListener()
		{

            @Override
            public void onClick(View view)
            {
                ((TextView)view).setTextColor(Color.RED);
                QuizQuestion pq = (QuizQuestion) view.getTag();
                pq.answerIndex = 0;
                dbHelper.updateTest(pq);
                LinearLayout ll = (LinearLayout) view.getParent();
                TextView nac = (TextView) ll.getChildAt(0);
                nac.setTextColor(Color.BLACK);

            }

        });
        return vw;
    }

}

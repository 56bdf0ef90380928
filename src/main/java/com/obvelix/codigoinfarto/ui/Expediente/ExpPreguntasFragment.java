/*
 * Lists the questions for one of three record categories, each with answer controls supplied by
 * QuizAnswerAdapter. The category arrives as a fragment argument in onCreate, which runs before
 * onCreateView. onCreateView then picks the action-bar title and the string array of question
 * texts for that category. It asks the database helper for the question objects for that category
 * and those texts, and passes them and the helper to the list adapter.
 */
package com.obvelix.codigoinfarto.ui.Expediente;

import app.database.DatabaseHelper;
import app.adapter.QuizAnswerAdapter;
import app.quiz.HtmlText;
import app.quiz.QuizQuestion;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.obvelix.codigoinfarto.R;

import androidx.appcompat.app.ActionBar;
import base.HostActivity;
import androidx.viewbinding.ViewBindings;

import java.util.ArrayList;

public class ExpPreguntasFragment extends Fragment {
    public String[] questionTexts;
    public View rootView;
    public DatabaseHelper dbHelper;
    public ArrayList<QuizQuestion> questions ;
    /**
     * The CATEGORIA argument plus one, so arguments 0, 1 and 2 become categories 1, 2 and 3; it
     * stays 0 when no arguments are given.
     */
    public int category;
    public ListView questionList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // E.g. CATEGORIA 0 gives category 1, which selects the risk-factor title and question
            // array below.
            category = getArguments().getInt("CATEGORIA") + 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        ActionBar actionBar = ((HostActivity) requireActivity()).getSupportActionBar();
        HtmlText.setHtmlText("<font color=\"#FF0000\">Expediente</font>", actionBar, false);

        View inflatedView = inflater.inflate(R.layout.fragment_exp_preguntas, container, false);

        ListView view = ViewBindings.findChildViewById(inflatedView, R.id.list_preguntas);
        if (view == null) {
            String resourceName = inflatedView.getResources().getResourceName(R.id.list_preguntas);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        rootView = (LinearLayout) inflatedView;
        dbHelper = new DatabaseHelper(requireActivity().getApplicationContext());
        // When no case matches, the generic title set above stays, and questionTexts keeps what it
        // held before, which is null on first creation.
        switch (category) {
            case 1:
                actionBar.setTitle(Html.fromHtml("<font color=\"#FF0000\">Factores de Riesgo</font>"));
                questionTexts = getResources().getStringArray(R.array.questfactores_array);
                break;
            case 2:
                actionBar.setTitle(Html.fromHtml("<font color=\"#FF0000\">Condiciones Cardiovasculares</font>"));
                questionTexts = getResources().getStringArray(R.array.questcondiciones_array);
                break;
            case 3:
                actionBar.setTitle(Html.fromHtml("<font color=\"#FF0000\">Riesgo Hemorrágico</font>"));
                questionTexts = getResources().getStringArray(R.array.questriesgo_array);
                break;
        }

        questions = dbHelper.getTestQuestions(category, this.questionTexts);

        this.questionList = this.rootView.findViewById(R.id.list_preguntas);
        // The adapter gets the same helper instance used to build the questions.
        QuizAnswerAdapter adapter1 = new QuizAnswerAdapter(getActivity(), questions, dbHelper);
        this.questionList.setAdapter(adapter1);

        return this.rootView;
    }
}

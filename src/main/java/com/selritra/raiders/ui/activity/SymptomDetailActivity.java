/*
 * Shows a symptom's related diseases and related questions as two tabs under TopNaviActivity,
 * titled with the symptom text from the launching intent's KEY_SYMPTOM extra. getFragments and
 * getNaviText return lists in matching order. Position 0 pairs the disease page with the first
 * label, and position 1 pairs the question page with the second.
 */
package com.selritra.raiders.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.selritra.raiders.ui.fragment.BaseFragment;
import com.selritra.raiders.ui.fragment.RelatedDiseaseFragment;
import com.selritra.raiders.ui.fragment.RelatedQuestionFragment;

import java.util.ArrayList;

/**
 * 症状详情：相关疾病、相关问题
 */
public class SymptomDetailActivity extends TopNaviActivity {

	private static final String TAG = "SymptomDetailActivity";
	/**
	 * Serves both as the intent extra key and as the fragment argument key, so both fragments read
	 * the symptom under the same name.
	 */
	public static final String KEY_SYMPTOM = "symptom";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getIntent().getStringExtra(KEY_SYMPTOM));
		hideRightButton();
	}

	@Override
	public ArrayList<BaseFragment> getFragments() {
		// Each fragment gets its own Bundle; if the extra is missing, null is stored under the
		// key.
		String symptom = getIntent().getStringExtra(KEY_SYMPTOM);
		ArrayList<BaseFragment> fragmentlist = new ArrayList<BaseFragment>();
		RelatedDiseaseFragment disease = new RelatedDiseaseFragment();
		Bundle diseaseArgs = new Bundle();
		diseaseArgs.putString(KEY_SYMPTOM, symptom);
		disease.setArguments(diseaseArgs);
		fragmentlist.add(disease);
		RelatedQuestionFragment question = new RelatedQuestionFragment();
		Bundle questionArgs = new Bundle();
		questionArgs.putString(KEY_SYMPTOM, symptom);
		question.setArguments(questionArgs);
		fragmentlist.add(question);
		return fragmentlist;
	}

	@Override
	public ArrayList<TextView> getNaviText() {
		ArrayList<TextView> textViewList = new ArrayList<TextView>();
		String[] arrText = { "相关疾病", "相关问题" };
		for (int i = 0; i < arrText.length; i++) {
			TextView textView = new TextView(this);
			textView.setText(arrText[i]);
			textViewList.add(textView);
		}
		return textViewList;
	}
}

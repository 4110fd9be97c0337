/*
 * Shows one arithmetic question from the QuestionModel held by LocalManager, picked by the POS
 * argument, with four answer choices, and reports the user's pick to the hosting ExamActivity.
 * initUi works out the correct answer from the question's operator. It then fills the four option
 * views in random order by drawing indexes from optionList and removing each view it fills, so the
 * correct value and three larger distractors land in shuffled places. Tapping an option highlights
 * it, copies its text into the result view and sends pos with a right-or-wrong flag to
 * ExamActivity.setAnswer.
 */
package com.symemex.android.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.symemex.android.R;
import com.symemex.android.model.Question;
import com.symemex.android.model.QuestionModel;
import com.symemex.android.ui.ExamActivity;
import com.symemex.android.util.LocalManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ExamFragment extends Fragment implements View.OnClickListener {

    private View view;
    TextView firstNumber;
    TextView option1, option2, option3, option4, result;
    /**
     * Working pool of option views still to be filled. initUi adds all four and the four set*
     * calls remove one each, so the list is empty afterwards.
     */
    List<TextView> optionList = new ArrayList<>();
    TextView number2;
    TextView operator;
    QuestionModel model;
    Question question;
    /**
     * Index of this question in the model's question list. It stays 0 when no arguments or no POS
     * key are given.
     */
    int pos;
    /**
     * Correct answer for the shown question, computed in initUi and compared with the tapped
     * option in setAnswer. It stays 0 for any operator other than ADD, SUB, MUL or DIV.
     */
    int ans = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_shotexam, container, false);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            pos = bundle.getInt("POS", 0);
        }

        // Reads the model that HomeFragment.finishedTest stores in LocalManager before the exam
        // starts.
        model= LocalManager.getInstance().getModel();
        Log.d("pospospos",""+pos);

        initUi();

        return view;
    }

    private void initUi() {

        option1 = view.findViewById(R.id.option1);
        option2 = view.findViewById(R.id.option2);
        option3 = view.findViewById(R.id.option3);
        option4 = view.findViewById(R.id.option4);

        option1.setBackground(getResources().getDrawable(R.drawable.rounded_corner));
        option2.setBackground(getResources().getDrawable(R.drawable.rounded_corner));
        option3.setBackground(getResources().getDrawable(R.drawable.rounded_corner));
        option4.setBackground(getResources().getDrawable(R.drawable.rounded_corner));

        optionList.add(option1);
        optionList.add(option2);
        optionList.add(option3);
        optionList.add(option4);

        firstNumber = view.findViewById(R.id.firstNumber);
        number2 = view.findViewById(R.id.number2);
        operator = view.findViewById(R.id.operator);
        result = view.findViewById(R.id.result);

        option1.setOnClickListener(this);
        option2.setOnClickListener(this);
        option3.setOnClickListener(this);
        option4.setOnClickListener(this);
        // pos must be a valid index into the question list, or get throws
        // IndexOutOfBoundsException.
        question=model.getQuestionList().get(pos);
        firstNumber.setText(""+question.getFirstNum());
        number2.setText(""+question.getSecondNum());

        if(question.getOperator().equalsIgnoreCase("ADD")){
            operator.setText("+");
            ans=question.getFirstNum()+question.getSecondNum();
        }else if(question.getOperator().equalsIgnoreCase("SUB")){
            operator.setText("-");
            ans=question.getFirstNum()-question.getSecondNum();
        }else if(question.getOperator().equalsIgnoreCase("MUL")){
            operator.setText("*");
            ans=question.getFirstNum()*question.getSecondNum();
        }else if(question.getOperator().equalsIgnoreCase("DIV")){
            operator.setText("/");
            ans=question.getFirstNum();
            firstNumber.setText(""+question.getSecondNum()*question.getFirstNum());
            number2.setText(""+question.getSecondNum());
        }

        // Order matters here. Each call draws an index within the current pool size (4, 3, 2, then
        // 1) and removes that view, so the correct answer can land in any of the four slots and no
        // slot is filled twice.
        setRightNo();
        setFirstOption();
        setSecondOption();
        setThirdOption();

    }

    /**
     * Only one view is left in the pool at this point, so it takes index 0 without a draw;
     * getRandomNumberInRange(0, 0) would throw.
     */
    private void setThirdOption() {
        optionList.get(0).setText("" + (ans + 1));
        optionList.remove(0);

    }


    private void setSecondOption() {

        int number = getRandomNumberInRange(0, 1);
        // The distractors ans + 10, ans + 5 and ans + 1 always differ from ans, so exactly one
        // option equals the correct answer.
        optionList.get(number).setText("" + (ans + 5));
        optionList.remove(number);

    }

    private void setFirstOption() {

        int number = getRandomNumberInRange(0, 2);
        optionList.get(number).setText("" + (ans + 10));
        optionList.remove(number);

    }

    private void setRightNo() {

        int number = getRandomNumberInRange(0, 3);
        optionList.get(number).setText("" + ans);
        optionList.remove(number);

    }

    /**
     * Returns a value from min to max inclusive: for (0, 3), nextInt(4) gives 0 to 3. Equal bounds
     * are rejected.
     */
    private int getRandomNumberInRange(int min, int max) {

        if (min >= max) {
            throw new IllegalArgumentException("max must be greater than min");
        }

        Random r = new Random();
        return r.nextInt((max - min) + 1) + min;
    }

    @Override
    public void onClick(View v) {

        // Each branch highlights the tapped option, mirrors its text into result and reports it.
        // Tapping a different option later reports again for the same pos.
        switch (v.getId()) {
            case R.id.option1:
                setOption1Set();
                result.setText(option1.getText().toString());
                setAnswer(option1);
                break;
            case R.id.option2:
                setOption2Set();
                result.setText(option2.getText().toString());
                setAnswer(option2);
                break;
            case R.id.option3:
                setOption3Set();
                result.setText(option3.getText().toString());
                setAnswer(option3);
                break;
            case R.id.option4:
                setOption4Set();
                result.setText(option4.getText().toString());
                setAnswer(option4);
                break;

        }

    }
    /**
     * Parses the option's text back to an int, so the options must hold only the numbers written
     * by initUi. The cast needs the host activity to be an ExamActivity, or it throws
     * ClassCastException.
     */
    private void setAnswer(TextView option){
        boolean isRight=false;
        if(ans==Integer.parseInt(option.getText().toString())){
            isRight=true;
        }
        ((ExamActivity) getActivity()).setAnswer(pos, isRight);

    }

    /**
     * Each setOptionNSet method resets all four backgrounds and gives the highlighted drawable
     * only to the chosen option.
     */
    private void setOption4Set() {
        option1.setBackgroundResource(R.drawable.rounded_corner);
        option2.setBackground(getResources().getDrawable(R.drawable.rounded_corner));
        option3.setBackground(getResources().getDrawable(R.drawable.rounded_corner));
        option4.setBackground(getResources().getDrawable(R.drawable.rounded_corner_rghtans));
    }

    private void setOption3Set() {
        option1.setBackground(getResources().getDrawable(R.drawable.rounded_corner));
        option2.setBackground(getResources().getDrawable(R.drawable.rounded_corner));
        option3.setBackground(getResources().getDrawable(R.drawable.rounded_corner_rghtans));
        option4.setBackground(getResources().getDrawable(R.drawable.rounded_corner));
    }

    private void setOption2Set() {
        option1.setBackground(getResources().getDrawable(R.drawable.rounded_corner));
        option2.setBackground(getResources().getDrawable(R.drawable.rounded_corner_rghtans));
        option3.setBackground(getResources().getDrawable(R.drawable.rounded_corner));
        option4.setBackground(getResources().getDrawable(R.drawable.rounded_corner));
    }

    private void setOption1Set() {
        option1.setBackground(getResources().getDrawable(R.drawable.rounded_corner_rghtans));
        option2.setBackground(getResources().getDrawable(R.drawable.rounded_corner));
        option3.setBackground(getResources().getDrawable(R.drawable.rounded_corner));
        option4.setBackground(getResources().getDrawable(R.drawable.rounded_corner));
    }
}

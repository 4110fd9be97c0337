/*
 * Runs an arithmetic quiz on the QuestionModel held by LocalManager. initUi wires a digit keypad,
 * shows the first question and starts a circular countdown. Digit and delete keys edit
 * typedOutput, which is mirrored in result. Enter grades the current question with
 * calculateAnswer, moves currentPos on, shows the next question and advances a progress bar
 * measured in fifths. currentPos and rightAnswerCount are the state shared across these steps.
 */
package com.symemex.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.symemex.android.R;
import com.symemex.android.model.Question;
import com.symemex.android.model.QuestionModel;
import com.symemex.android.util.LocalManager;
import com.skydoves.progressview.ProgressView;
import com.uzairiqbal.circulartimerview.CircularTimerListener;
import com.uzairiqbal.circulartimerview.CircularTimerView;
import com.uzairiqbal.circulartimerview.TimeFormatEnum;

public class TestActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView firstNumber,operator,number2,result;
    private Button button_1,button_2,button_3,button_4,button_5,button_6,button_7,button_8,button_9,button_0;
    private Button button_delete,button_enter;
    /**
     * Answer as typed, digits only. It is compared as text with the computed answer and reset
     * after each graded question except the last.
     */
    String typedOutput = "";
    QuestionModel model;
    ProgressView progressView1;
    /**
     * Index of the question being answered. It equals the list size once all questions are graded,
     * after which enter does nothing.
     */
    int currentPos=0;
    TextView score;

    int rightAnswerCount=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // The model must already be stored in LocalManager with at least one question, since
        // initUi reads index 0 at once.
        model = LocalManager.getInstance().getModel();

        initUi();
    }

    private void initUi() {
        firstNumber=findViewById(R.id.firstNumber);
        operator=findViewById(R.id.operator);
        number2=findViewById(R.id.number2);
        result=findViewById(R.id.result);

        button_1=findViewById(R.id.button_1);
        button_2=findViewById(R.id.button_2);
        button_3=findViewById(R.id.button_3);
        button_4=findViewById(R.id.button_4);
        button_5=findViewById(R.id.button_5);
        button_6=findViewById(R.id.button_6);
        button_7=findViewById(R.id.button_7);
        button_8=findViewById(R.id.button_8);
        button_9=findViewById(R.id.button_9);
        button_0=findViewById(R.id.button_0);
        button_delete=findViewById(R.id.button_delete);
        button_enter=findViewById(R.id.button_enter);

        button_1.setOnClickListener(this);
        button_2.setOnClickListener(this);
        button_3.setOnClickListener(this);
        button_4.setOnClickListener(this);
        button_5.setOnClickListener(this);
        button_6.setOnClickListener(this);
        button_7.setOnClickListener(this);

        button_8.setOnClickListener(this);
        button_9.setOnClickListener(this);
        button_0.setOnClickListener(this);
        button_enter.setOnClickListener(this);
        button_delete.setOnClickListener(this);
        progressView1=findViewById(R.id.progressView1);
        progressView1.setLabelText("0/5");


        setDataOnQuestion(model.getQuestionList().get(currentPos));
        // score is looked up after the first question is shown but before any enter press can
        // reach calculateAnswer, which writes to it.
        score=findViewById(R.id.score);

        startTimer();

    }

    private void startTimer() {
        CircularTimerView progressCircularInd = findViewById(R.id.progress_circular);
        progressCircularInd.setProgress(0);
        progressCircularInd.setCircularTimerListener(new CircularTimerListener() {
            // Rounds up, e.g. 2300 ms left shows 3 and 1 ms shows 1, so 0 appears only when no
            // time remains.
            @Override
            public String updateDataOnTick(long remainingTimeInMs) {
                //the returned text is shown inside the timer
                return String.valueOf((int) Math.ceil(remainingTimeInMs / 1000.0f));
            }

            @Override
            public void onTimerFinished() {

            }
        }, 100, TimeFormatEnum.SECONDS, 10);
        progressCircularInd.startTimer();
    }

    private void setDataOnQuestion( Question question) {
        firstNumber.setText(question.getFirstNum()+"");
        number2.setText(question.getSecondNum()+"");
        operator.setText(question.getOperator());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_1:
                typedOutput = typedOutput + "1";
                setResultInView(typedOutput);
                break;
            case R.id.button_2:
                typedOutput = typedOutput + "2";
                setResultInView(typedOutput);
                break;
            case R.id.button_3:
                typedOutput = typedOutput + "3";
                setResultInView(typedOutput);
                break;
            case R.id.button_4:
                typedOutput = typedOutput + "4";
                setResultInView(typedOutput);
                break;
            case R.id.button_5:
                typedOutput = typedOutput + "5";
                setResultInView(typedOutput);
                break;
            case R.id.button_6:
                typedOutput = typedOutput + "6";
                setResultInView(typedOutput);
                break;
            case R.id.button_7:
                typedOutput = typedOutput + "7";
                setResultInView(typedOutput);
                break;
            case R.id.button_8:
                typedOutput = typedOutput + "8";
                setResultInView(typedOutput);
                break;
            case R.id.button_9:
                typedOutput = typedOutput + "9";
                setResultInView(typedOutput);
                break;
            case R.id.button_0:
                typedOutput = typedOutput + "0";
                setResultInView(typedOutput);
                break;

            case R.id.button_delete:
                // Delete on an empty answer is ignored; otherwise the last digit is dropped, e.g.
                // "125" becomes "12".
                if(typedOutput.length()>0){
                    typedOutput = typedOutput.substring(0, typedOutput.length() - 1);
                    setResultInView(typedOutput);
                }
                break;
            case R.id.button_enter:
                // Stops reading past the end of the list after the final question has been graded.
                if (currentPos >= model.getQuestionList().size())
                    break;
                calculateAnswer(model.getQuestionList().get(currentPos));

                currentPos++;
                // Only this branch clears the screen, so after the last question the display keeps
                // that question and its typed answer.
                if(currentPos<model.getQuestionList().size()){
                    setDataOnQuestion(model.getQuestionList().get(currentPos));
                    result.setText("");
                    typedOutput = "";
                }
                // Steps of 20 assume five questions, e.g. after the second answer currentPos is 2,
                // giving progress 40, minimum 20 and label "2/5".
                int progress = currentPos * 100 / 5;
                progressView1.setMin(progress-20);
                progressView1.setProgress(progress);
                progressView1.setLabelText((currentPos)+"/5");
                break;
            default:
                break;

        }
    }

    private void calculateAnswer(Question question) {
        // Computes the expected answer with int arithmetic. Division truncates, e.g. 7 / 2 gives
        // 3, and division by zero or an unknown operator gives 0.
        String rightAnswer=Integer.toString("+".equals(question.getOperator())?(question.getFirstNum()+question.getSecondNum())
        :"-".equals(question.getOperator())?question.getFirstNum()-question.getSecondNum()
        :"*".equals(question.getOperator())?question.getFirstNum()*question.getSecondNum()
        :"/".equals(question.getOperator())&&question.getSecondNum()!=0?question.getFirstNum()/question.getSecondNum():0);
        // Text match, so a typed "07" is not counted as 7.
        if(rightAnswer.equalsIgnoreCase(typedOutput)){
            rightAnswerCount++;
        }
        // The score view is refreshed on every graded question, including wrong answers.
        score.setText(rightAnswerCount+"");
    }
    private void setResultInView(String str) {

        result.setText(str+"");
    }
}

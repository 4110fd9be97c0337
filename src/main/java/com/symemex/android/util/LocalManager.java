package com.symemex.android.util;

import com.symemex.android.model.QuestionModel;

/**
 * One shared holder for the user's points and the test in play, so the screens that add points or
 * open a test read the same values.
 */
public class LocalManager {

    private static LocalManager instance;

    /**
     * Never null, so a game can add to it before MainActivity has loaded the stored total.
     */
    private Long points = 0L;
    private QuestionModel model;

    public static LocalManager getInstance() {
        if (instance == null)
            instance = new LocalManager();
        return instance;
    }

    public Long getPoints() {
        return points;
    }

    public void setPoints(Long points) {
        this.points = points;
    }

    public QuestionModel getModel() {
        return model;
    }

    public void setModel(QuestionModel model) {
        this.model = model;
    }
}

/*
 * A single callback, onScoreChange, receiving the new score as an int.
 */
package com.valsazo.cdhbusiness.intece;

/**
 * 评分条分数改变回调，score 1..5
 */
public interface OnScoreLinerClickListener {
    void onScoreChange(int score);
}

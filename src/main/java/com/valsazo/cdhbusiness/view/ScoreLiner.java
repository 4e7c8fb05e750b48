/*
 * Builds five star TextViews in a row, each with a click listener holding its own 1-based score. A
 * click recolors the stars through setScore, then reports that score to the listener if one is
 * set. The shown score lives only in the stars' colors: no score field is kept, and all stars stay
 * gray until the first click.
 */
package com.valsazo.cdhbusiness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.intece.OnScoreLinerClickListener;

/**
 * 五星评分条：点第 n 颗星，前 n 颗变绿，回调分数 n
 */
public class ScoreLiner extends LinearLayout {
    private OnScoreLinerClickListener onScoreLinerClickListener;

    public ScoreLiner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < 5; i++) {
            // Copied into a final per-iteration value so each listener keeps its own score rather
            // than the loop counter.
            final int score = i + 1;
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(24);
            star.setGravity(Gravity.CENTER);
            star.setPadding(8, 0, 8, 0);
            star.setTextColor(getResources().getColor(R.color.gray));
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setScore(score);
                    if (onScoreLinerClickListener != null) {
                        onScoreLinerClickListener.onScoreChange(score);
                    }
                }
            });
            addView(star);
        }
    }

    private void setScore(int score) {
        // Index i is star i+1, so score 3 colors indices 0–2 green and 3–4 gray. Every child is
        // cast to TextView, so only TextViews may be children.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(getResources().getColor(i < score ? R.color.maingreen : R.color.gray));
        }
    }

    /**
     * Replaces any earlier listener; with null, clicks still recolor the stars but report nothing.
     */
    public void setOnScoreChangeListener(OnScoreLinerClickListener onScoreLinerClickListener) {
        this.onScoreLinerClickListener = onScoreLinerClickListener;
    }
}

/*
 * A settings row that shows a language's text beside a radio button and reports clicks on the
 * whole row. The owner supplies the language, the row's position and a callback, and a click
 * passes the language and position back. Clicking never changes the radio here; the owner sets the
 * checked state through setItemSelected.
 */
package com.calvidor.workouts.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calvidor.workouts.R;
import com.calvidor.workouts.refactoring.callback.TwoArgCallback;
import com.calvidor.workouts.refactoring.data.language.LanguageInfo;

public class LanguageItemView extends FrameLayout implements View.OnClickListener {
    private TextView titleView;
    private RadioButton radioButton;
    private LanguageInfo languageBean;

    private int position;

    private TwoArgCallback<LanguageInfo, Integer> callback;

    public LanguageItemView(Context context) {
        this(context, null);
    }

    public LanguageItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LanguageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.item_language_setting, this);
        initViews();
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_item_language_setting);
        radioButton = findViewById(R.id.radio_tem_language_setting);
        setOnClickListener(this);
    }

    public void setItemSelected(boolean selected) {
        radioButton.setChecked(selected);
    }

    public LanguageInfo getLanguageBean() {
        return languageBean;
    }

    /**
     * A null language is still stored, so the callback will then receive null, while the title
     * keeps whatever text it showed before.
     */
    public void setLanguageBean(LanguageInfo input) {
        languageBean = input;
        if (input == null) {
            return;
        }
        titleView.setText(input.getLanguageText());
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the row itself are handled; initViews registers this view as its own
        // listener.
        if (v == this) {
            if (callback != null) {
                callback.accept(languageBean, position);
            }
        }
    }

    public void setCallback(TwoArgCallback<LanguageInfo, Integer> callback) {
        this.callback = callback;
    }
}

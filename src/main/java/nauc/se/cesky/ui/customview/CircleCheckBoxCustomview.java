/*
 * Circular checkbox for a category. The base class constructor calls initLayout, which inflates
 * the layout, finds the child views, sizes the label by its length, and installs the unlocked
 * click behaviour. The checked and locked hooks then swap the circle, shadow and text colour, or
 * show the lock icon.
 */
package nauc.se.cesky.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nauc.se.cesky.R;
import nauc.se.cesky.util.Utils;

/**
 * User view to represent category checkbox with circle graphics
 */
public class CircleCheckBoxCustomview extends ACategoryCheckBoxCustomview {

    /**
     * These fields are assigned in initLayout, which runs inside the super constructor. They have
     * no initializers, so the values set there are not overwritten afterwards.
     */
    private TextView mTextView;
    private ImageView mCircleView;
    private ImageView mCircleShadow;

    public CircleCheckBoxCustomview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.customview_category, this);

        mTextView = (TextView) findViewById(R.id.category_text);
        Utils.setLightRobotoToTextView(getContext(), mTextView);

        mTextView.setText(getText());
        // getText() must not be null here, so the categoryText attribute is required.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextSize(getText().length()));

        mCircleView = (ImageView) findViewById(R.id.circle);
        mCircleShadow = (ImageView) findViewById(R.id.circleShadow);

        // mIsChecked is still false at this point, so the view always starts out unchecked.
        setLayoutByIsChecked(mIsChecked);
        // Also installs the toggle click listener. Without this call, clicks would do nothing
        // until setLocked is called.
        setLocked(false); //by default set unlocked

        invalidate();

        this.requestLayout();
    }

    /**
     * Example: a 3-character label gets the big size, a 10-character label the medium size, and a
     * 16-character label the small size.
     */
    private float getTextSize(int textLen) {
        if (textLen <= 3) return getResources().getDimension(R.dimen.circle_big_text);
        else if (textLen <= 15) return getResources().getDimension(R.dimen.circle_medium_text);
        else return getResources().getDimension(R.dimen.circle_small_text);
    }

    @Override
    protected void setLayoutByIsChecked(boolean isChecked) {
        if (isChecked) {
            mCircleView.setImageResource(R.drawable.category_circle_checked_selectable);
            mCircleShadow.setImageResource(R.drawable.category_circle_checked_shadow);
            mTextView.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            mCircleView.setImageResource(R.drawable.category_circle_selectable);
            mCircleShadow.setImageResource(R.drawable.category_circle_shadow);
            mTextView.setTextColor(getResources().getColor(R.color.accent_color));
        }
    }

    @Override
    protected void setLayoutByIsLocked(boolean isLocked) {
        if (isLocked) {
            findViewById(R.id.lock).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.lock).setVisibility(View.GONE);
        }
    }
}

/*
 * Base for category toggle views. It reads the label from an XML attribute, keeps the checked and
 * locked state, and sets the click behaviour. A locked view opens the store activity when clicked;
 * an unlocked view flips its checked state and notifies the listener. Subclasses draw the state
 * through three abstract hooks. initLayout is called from this constructor, before any subclass
 * field initializers or constructor bodies run.
 */
package nauc.se.cesky.ui.customview;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import nauc.se.cesky.R;
import nauc.se.cesky.ui.activity.CestinaStoreActivity2;

/**
 * Custom view which represent category checkbox
 */
public abstract class ACategoryCheckBoxCustomview extends FrameLayout {

    /**
     * Set only from the categoryText attribute. It is null when that attribute is missing.
     */
    private final String mText;
    protected boolean mIsChecked = false;
    private boolean isLocked;
    private OnStateChangeListener mOnStateChangeListener = null;

    public ACategoryCheckBoxCustomview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Load attributes
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CircleCheckBoxCustomview, 0, 0
        );
        try {
            // If the attribute is absent, mText is null.
            mText = a.getString(R.styleable.CircleCheckBoxCustomview_categoryText);
        } finally {
            a.recycle();
        }

        // Runs after mText is set, so subclasses may call getText inside initLayout.
        initLayout(context);
    }

    public boolean isLocked() {
        return isLocked;
    }

    /**
     * Replaces the click listener on every call, so clicks always follow the latest lock state.
     */
    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
        setListener(isLocked);
        setLayoutByIsLocked(isLocked);
    }

    /**
     * Updates the visuals and notifies the listener even when the state has not changed, and also
     * when the change comes from code rather than a click.
     */
    public void setIsChecked(boolean state) {
        mIsChecked = state;
        setLayoutByIsChecked(mIsChecked);

        if (mOnStateChangeListener != null)
            mOnStateChangeListener.stateChange(mIsChecked);
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public String getText() {
        return mText;
    }

    protected abstract void initLayout(Context context);

    protected abstract void setLayoutByIsChecked(boolean isChecked);

    protected abstract void setLayoutByIsLocked(boolean isLocked);

    /**
     * While locked, clicks never change mIsChecked. They only open the store.
     */
    private void setListener(boolean isLocked) {
        if (isLocked) {
            //start store activity if not bought
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getContext(), CestinaStoreActivity2.class);
                    getContext().startActivity(i);
                }
            });
        } else {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setIsChecked(!mIsChecked);
                }
            });
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.mOnStateChangeListener = onStateChangeListener;
    }

    public interface OnStateChangeListener {
        void stateChange(boolean newState);
    }

}

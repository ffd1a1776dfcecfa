package cazador.smartcareer.customView;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * An EditText that reports the keys it sees before the soft keyboard does (the back key while the
 * keyboard is up) to a KeyImeChange listener.
 */
public class CustomEdt extends AppCompatEditText {

    private KeyImeChange keyImeChangeListener;

    public CustomEdt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyImeChangeListener(KeyImeChange listener) {
        keyImeChangeListener = listener;
    }

    public interface KeyImeChange {
        void onKeyIme(int keyCode, KeyEvent event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key release is forwarded, so one press reaches the listener once.
        if (keyImeChangeListener != null && event.getAction() == KeyEvent.ACTION_UP) {
            keyImeChangeListener.onKeyIme(keyCode, event);
        }
        return super.onKeyPreIme(keyCode, event);
    }
}

package cazador.smartcareer.utill;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout that tells its listener, at each measure, whether the soft keyboard is shown:
 * shown when the window's visible frame is more than 15% shorter than the root view.
 */
public class LinearLayoutThatDetectsSoftKeyboard extends LinearLayout {

    private Listener listener;

    public LinearLayoutThatDetectsSoftKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface Listener {
        void onSoftKeyboardShown(boolean isShowing);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (listener != null) {
            View root = getRootView();
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int rootHeight = root.getHeight();
            listener.onSoftKeyboardShown(rootHeight > 0 && rootHeight - visible.height() > rootHeight * 0.15);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

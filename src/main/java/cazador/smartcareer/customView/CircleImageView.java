package cazador.smartcareer.customView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round image of the company-side rows. It is the library's circular ImageView under the
 * app's own name, which the row layouts use.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

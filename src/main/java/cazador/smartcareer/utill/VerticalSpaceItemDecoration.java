/*
 * Adds the same bottom offset to every row, including the last one, so the list also ends with a
 * gap. The value is in pixels, so callers convert from dp first.
 */
package cazador.smartcareer.utill;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a fixed space (in pixels) below each row.
 */
public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int verticalSpaceHeight;

    public VerticalSpaceItemDecoration(int verticalSpaceHeight) {
        this.verticalSpaceHeight = verticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only the bottom is set; the other sides of outRect keep the values RecyclerView passed
        // in.
        outRect.bottom = verticalSpaceHeight;
    }
}

// Stand-in for PhotoView 1.x (uk.co.senab.photoview, not served by the registries here): an ImageView
// that shows the picture full screen; pinch zoom is left out (the app only sets the image).
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}

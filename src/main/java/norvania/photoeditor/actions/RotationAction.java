/*
 * Each operation replaces the field rotated with a transformed copy of itself, so steps stack: two
 * Right taps give 180 degrees, and Left then Right returns to the start. The copy is only shown in
 * the processing view; apply makes it the activity's image and done finishes the tool.
 */
package norvania.photoeditor.actions;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.ixdetix.study.purchase.firebasedata.Rotate;

import norvania.photoeditor.ui.activity.ImageProcessingActivity2;

/**
 * Rotate tool: turns the photo in 90 degree steps or mirrors it; the result is previewed and
 * becomes the image on apply.
 */
public class RotationAction extends BaseAction {
    private Bitmap rotated;

    public RotationAction(ImageProcessingActivity2 activity) {
        super(activity);
    }

    /** Attaches the tool and performs the tapped item's operation. */
    public void attach(Rotate item) {
        attach();
        rotated = activity.getImage();
        String title = item.getTitle();
        // Titles are matched exactly; any other title only attaches the tool.
        if ("Left".equals(title)) rotateLeft();
        else if ("Right".equals(title)) rotateRight();
        else if ("Vertical".equals(title)) flipVer();
        else if ("Horizontal".equals(title)) flipHor();
    }

    public void rotateLeft() {
        transform(-90f, 1f, 1f);
    }

    public void rotateRight() {
        transform(90f, 1f, 1f);
    }

    public void flipVer() {
        transform(0f, 1f, -1f);
    }

    public void flipHor() {
        transform(0f, -1f, 1f);
    }

    private void transform(float degrees, float scaleX, float scaleY) {
        if (rotated == null) return;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Rotation comes before scaling; flips pass 0 degrees, so only the sign of one axis
        // changes.
        matrix.postScale(scaleX, scaleY);
        // A 90 degree turn swaps the sides, e.g. 400x300 becomes 300x400.
        rotated = Bitmap.createBitmap(rotated, 0, 0, rotated.getWidth(), rotated.getHeight(), matrix, true);
        activity.getImageProcessingView().setImage(rotated);
    }

    @Override public void apply(boolean finishAfter) {
        if (rotated != null) {
            activity.setImage(rotated, true);
        }
        if (finishAfter) {
            done();
        }
    }

    @Override public View inflateMenuView() {
        return null;
    }
}

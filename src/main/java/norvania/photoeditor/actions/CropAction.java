/*
 * attach adds a mask ImageView at half opacity, sized to the activity's thumbnail and centred in
 * its frame; showSeltectedItem swaps the mask shown. applyCrop converts the photo and the mask to
 * ARGB_8888, stretches the mask to the photo's size and has RsCreateCropBitmap write the kept
 * pixels into a new bitmap that becomes the image. The done button goes through apply, which
 * passes no mask, so it finishes without cropping.
 */
package norvania.photoeditor.actions;

import android.graphics.Bitmap;
import android.renderscript.RenderScript;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import norvania.photoeditor.renderscript.RsCreateCropBitmap;
import norvania.photoeditor.ui.activity.ImageProcessingActivity2;

/**
 * Crop tool: shows the chosen shape mask over the photo; applyCrop keeps the photo's pixels
 * where the mask is opaque (RsCreateCropBitmap) and makes that the new image.
 */
public class CropAction extends BaseAction {
    private ImageView maskView;

    public CropAction(ImageProcessingActivity2 activity) {
        super(activity);
    }

    @Override public void attach() {
        super.attach();
        // A new mask view is made on every attach, so an earlier one is not reused.
        maskView = new ImageView(activity);
        maskView.setScaleType(ImageView.ScaleType.FIT_XY);
        maskView.setAlpha(0.5f);
        int[] size = activity.calculateThumbnailSize();
        activity.attachMaskView(maskView);
        maskView.setLayoutParams(new FrameLayout.LayoutParams(size[0], size[1], Gravity.CENTER));
    }

    /** Shows the mask over the photo; null (the "no crop" item) shows none. */
    public void showSeltectedItem(Bitmap mask) {
        // Before attach maskView is null and the call is ignored.
        if (maskView != null) {
            maskView.setImageBitmap(mask);
            maskView.setVisibility(mask == null ? View.GONE : View.VISIBLE);
        }
    }

    public void applyCrop(Bitmap mask, boolean finishAfter, RenderScript renderScript) {
        Bitmap image = activity.getImage();
        if (mask != null && image != null) {
            Bitmap input = image.copy(Bitmap.Config.ARGB_8888, false);
            // Scaling with filtering stretches the mask, e.g. a 500x500 mask over a 1200x800 photo
            // becomes 1200x800, so input, mask and output all have the same size.
            Bitmap scaledMask = Bitmap.createScaledBitmap(mask.copy(Bitmap.Config.ARGB_8888, false),
                    input.getWidth(), input.getHeight(), true);
            Bitmap output = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
            RsCreateCropBitmap crop = new RsCreateCropBitmap(renderScript, input, output, scaledMask);
            crop.allocateData();
            crop.draw();
            crop.destroy();
            activity.setImage(output, true);
        }
        if (finishAfter) {
            done();
        }
    }

    @Override public void apply(boolean finishAfter) {
        applyCrop(null, finishAfter, null);
    }

    @Override public View inflateMenuView() {
        return null;
    }
}

/*
 * Drives filtering through an attached ImageProcessingView; setImageProcessingView must run before
 * any method that uses the view. For a live preview, setFilter chooses the filter from
 * FilterFactory and installs it on the view, then setFilterParcent changes its strength and asks
 * for a redraw. getFilteredBitmap instead returns a filtered copy of a given bitmap for any type.
 * The JavaBlur type and getJavablurBitmap go through PhotoUtils.blurImage and never touch the
 * view.
 */
package com.example.torremex.blurphoto;

import android.graphics.Bitmap;
import android.util.Log;

import com.example.torremex.blurphoto.datamodel.FilterFactory;
import com.example.torremex.blurphoto.datamodel.FilterType;

import norvania.com.imageprocessing.ImageProcessingView;
import norvania.com.imageprocessing.ImageProcessor;
import norvania.com.imageprocessing.filter.ImageFilter;
import norvania.photoeditor.utils.PhotoUtils;

public class FilterManager {
   private ImageProcessingView imageProcessingView;
   private FilterType filterType;
   private ImageFilter curImageFilter = new ImageFilter();

   public void captureChangedBitmap() {
      this.imageProcessingView.captureBitmap();
   }

   public Bitmap getFilteredBitmap(Bitmap originSrcBitmap, FilterType filterType, int value) {
      // JavaBlur takes this early return, so it needs no factory filter and no attached view.
      if (filterType == FilterType.JavaBlur) {
         return PhotoUtils.blurImage(originSrcBitmap, value);
      }
      // Uses the filter the factory returns for this type rather than curImageFilter, so the type
      // and strength installed on the view are left as they were.
      ImageFilter filter = FilterFactory.getInstance().getFilter(filterType);
      FilterFactory.getInstance().setFilterParcent(value, filter, filterType);
      this.imageProcessingView.getImageProcessor();
      return ImageProcessor.getFiltratedBitmap(originSrcBitmap, filter);
   }

   public Bitmap getJavablurBitmap(Bitmap originSrcBitmap, int value) {
      Log.d("Javablur", "" + value);
      return PhotoUtils.blurImage(originSrcBitmap, value);
   }

   public void setFilter(FilterType filterType) {
      this.filterType = filterType;
      this.curImageFilter = FilterFactory.getInstance().getFilter(filterType);
      this.imageProcessingView.setFilter(this.curImageFilter);
   }

   /**
    * Adjusts curImageFilter using the type from the last setFilter, so setFilter should be called
    * first; before that, filterType is null and the filter is the default ImageFilter.
    */
   public void setFilterParcent(int value) {
      FilterFactory.getInstance().setFilterParcent(value, this.curImageFilter, this.filterType);
      // requestRender makes the view draw again with the new strength.
      this.imageProcessingView.getImageProcessor().requestRender();
   }

   public void setImageBitmap(Bitmap bitmap) {
      this.imageProcessingView.setImage(bitmap);
   }

   public void setImageBitmapWithoutPadding(Bitmap bitmap) {
      this.imageProcessingView.setImageBitmapWithoutPadding(bitmap);
   }

   public void setImageProcessingView(ImageProcessingView imageProcessingView) {
      this.imageProcessingView = imageProcessingView;
      // Each view that is attached gets CENTER_INSIDE scaling at that point.
      this.imageProcessingView.setScaleType(ImageProcessor.ScaleType.CENTER_INSIDE);
   }
}

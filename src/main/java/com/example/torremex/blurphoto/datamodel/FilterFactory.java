package com.example.torremex.blurphoto.datamodel;

import android.util.Log;

import norvania.com.imageprocessing.filter.ImageFilter;
import norvania.com.imageprocessing.filter.effect.EmbossFilter;
import norvania.com.imageprocessing.filter.effect.KuwaharaFilter;
import norvania.com.imageprocessing.filter.effect.MotionBlurFilter;
import norvania.com.imageprocessing.filter.effect.PixelationFilter;
import norvania.com.imageprocessing.filter.effect.PolkadotFilter;
import norvania.com.imageprocessing.filter.effect.PosterizeFilter;
import norvania.com.imageprocessing.filter.effect.SketchFilter;
import norvania.com.imageprocessing.filter.effect.ToonFilter;
import norvania.com.imageprocessing.filter.effect.ZoomBlurFilter;
import norvania.com.imageprocessing.filter.processing.GaussianBlurFilter;

/**
 * Builds filters and maps a 0–100 progress value onto each filter's own parameter range.
 */
public class FilterFactory {
    private static FilterFactory filterFactory = null;

    private FilterFactory() {

    }

    /**
     * The instance is created on the first call and reused after that.
     */
    public static FilterFactory getInstance() {
        if (filterFactory == null) {
            filterFactory = new FilterFactory();
        }
        return filterFactory;
    }

    /**
     * Each call returns a new filter, with m_fMinValue and m_fMaxValue set to the range that
     * setFilterParcent maps into.
     */
    public ImageFilter getFilter(FilterType filterType) {
        // Returned unchanged for any type without a case below, such as JavaBlur.
        ImageFilter imageFilter = new ImageFilter();
        switch (filterType) {
            case GaussianBlur: {
                GaussianBlurFilter gaussianBlurFilter = new GaussianBlurFilter();
                gaussianBlurFilter.m_fMaxValue = 12.0f; //Maximum value for increase/decrease program
                gaussianBlurFilter.m_fMinValue = 0.0f; //Minimum value for increase/decrease program
                imageFilter = gaussianBlurFilter;
            }
            break;
            case Pixelete: {
                PixelationFilter pixelationFilter = new PixelationFilter();
                pixelationFilter.m_fMaxValue = 30.0f; //Maximum value for increase/decrease program
                pixelationFilter.m_fMinValue = 0.0f; //Minimum value for increase/decrease program
                imageFilter = pixelationFilter;
            }
            break;
            case ToonFilter: {
                ToonFilter toonFilter = new ToonFilter();
                toonFilter.m_fMaxValue = 25.0f; //Maximum value for increase/decrease program
                // Toon starts at 5 rather than 0, so progress 0 still gives five quantization
                // levels.
                toonFilter.m_fMinValue = 5.0f; //Minimum value for increase/decrease program
                imageFilter = toonFilter;
            }
            break;
            case Emboss:{
                //Emboss filter
                EmbossFilter embossFilter=new EmbossFilter();
                embossFilter.m_fMaxValue = 4.0f; //Maximum value for increase/decrease program
                embossFilter.m_fMinValue = 0.0f; //Minimum value for increase/decrease program
                imageFilter=embossFilter;

            }
            break;
            case Paint:{
                //Paint Filter
                KuwaharaFilter kuwaharaFilter=new KuwaharaFilter();
                kuwaharaFilter.m_fMaxValue = 8.0f; //Maximum value for increase/decrease program
                // Paint's range is 3–8 and the value is later cast to an int radius, so only whole
                // radii 3 to 8 are reached.
                kuwaharaFilter.m_fMinValue = 3.0f; //Minimum value for increase/decrease program
                imageFilter=kuwaharaFilter;

            }
            break;
            case Sketch:{
                //Sketch Filter
                SketchFilter sketchFilter=new SketchFilter();
                sketchFilter.m_fMaxValue = 2.0f; //Maximum value for increase/decrease program
                sketchFilter.m_fMinValue = 0.0f; //Minimum value for increase/decrease program
                imageFilter=sketchFilter;
            }
            break;
            case PolkaDot:{
                //PolkaDot Filter
                PolkadotFilter polkadotFilter=new PolkadotFilter();
                // This value is passed to setFractionalWidthOfAPixel, hence the range of 0 to 0.1.
                polkadotFilter.m_fMaxValue = 0.1f; //Maximum value for increase/decrease program
                polkadotFilter.m_fMinValue = 0.0f; //Minimum value for increase/decrease program
                imageFilter=polkadotFilter;
            }
            break;
            case Posterize:{
                //Posterize Filter
                PosterizeFilter posterizeFilter=new PosterizeFilter();
                posterizeFilter.m_fMaxValue = 20.0f; //Maximum value for increase/decrease program
                // Posterize starts at 1, so progress 0 gives one colour level rather than zero.
                posterizeFilter.m_fMinValue = 1.0f; //Minimum value for increase/decrease program
                imageFilter=posterizeFilter;
            }
            break;
            case MotionBlur:{
                //Motion Blur Filter
                MotionBlurFilter motionBlurFilter=new MotionBlurFilter();
                // This value is passed to setBlurAngle, so progress spans 0 to 180.
                motionBlurFilter.m_fMaxValue =180.0f; //Maximum value for increase/decrease program
                motionBlurFilter.m_fMinValue = 0.0f; //Minimum value for increase/decrease program
                imageFilter=motionBlurFilter;
            }
            break;
            case ZoomBlur:{
                //Zoom Blur Filter
                ZoomBlurFilter zoomBlurFilter=new ZoomBlurFilter();
                zoomBlurFilter.m_fMaxValue =2.5f; //Maximum value for increase/decrease program
                zoomBlurFilter.m_fMinValue = 0.0f; //Minimum value for increase/decrease program
                imageFilter=zoomBlurFilter;
            }
            break;
        }
        return imageFilter;
    }

    /**
     * progress is expected to be 0–100; values outside that fall outside the filter's range in the
     * same linear way. filterType must be the type this imageFilter was built with, or the cast
     * throws ClassCastException.
     */
    public void setFilterParcent(int progress, ImageFilter imageFilter, FilterType filterType) {
        // The math is done in float, so there is no integer truncation. For example, Toon at 50
        // gives 5 + (25-5)*50/100 = 15.
        float curValue = imageFilter.m_fMinValue + (imageFilter.m_fMaxValue-imageFilter.m_fMinValue)*progress/100;

        Log.d("Parcent"," curValue "+curValue+" m_fMinValue "+imageFilter.m_fMinValue+" m_fMaxValue "+imageFilter.m_fMaxValue);

        // JavaBlur has no case here, so nothing is set for it.
        switch (filterType) {
            case ToonFilter: {
                ((ToonFilter)imageFilter).setQuantizationLevels(curValue);
            }
            break;
            case GaussianBlur: {
                ((GaussianBlurFilter)imageFilter).setBlurSize(curValue);
            }
            break;
            case Pixelete: {
                ((PixelationFilter) imageFilter).setPixel(curValue);
            }
            break;
            case Emboss:{
                //Emboss filter
                ((EmbossFilter)imageFilter).setIntensity(curValue);

            }
            break;
            // The cast truncates: progress 50 gives 3 + 5*0.5 = 5.5, so the radius is 5.
            case Paint:{
                //Paint Filter
                ((KuwaharaFilter)imageFilter).setRadius((int)curValue);

            }
            break;
            case Sketch:{
                //Sketch Filter
                ((SketchFilter)imageFilter).setLineSize(curValue);
            }
            break;
            case PolkaDot:{
                //PolkaDot Filter
                ((PolkadotFilter)imageFilter).setFractionalWidthOfAPixel(curValue);

            }
            break;
            // The cast truncates: progress 50 gives 1 + 19*0.5 = 10.5, so there are 10 levels.
            case Posterize:{
                //Posterize Filter
                ((PosterizeFilter)imageFilter).setColorLevels((int)curValue);


            }
            break;
            case MotionBlur:{
                //Motion Blur Filter
                ((MotionBlurFilter)imageFilter).setBlurAngle(curValue);
            }
            break;
            case ZoomBlur:{
                //Zoom Blur Filter
                ((ZoomBlurFilter)imageFilter).setBlurSize(curValue);

            }
            break;
        }



    }
}

package norvania.photoeditor.ui.activity

import android.view.View

/**
 * One shared instance serves every view it is set on.
 */
object GuideLayoutClickListener:View.OnClickListener{
    // Clicks are accepted but trigger no action.
    override fun onClick(view: View?) {
    }

}

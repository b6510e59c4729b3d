/*
 * Shared state passed between the editing fragments of one activity: bitmaps, filter commands,
 * rotation requests and toolbar clicks travel as LiveData fields that one fragment sets and others
 * observe. Fields typed MutableLiveData keep their last value and hand it to every new observer;
 * the rest use SingleLiveEvent2. The three private fields are exposed only as read-only LiveData,
 * so writers must go through their setters.
 */
package norvania.photoeditor.bottom_menus

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torremex.editor.backgrounderase.viewmodel.SingleLiveEvent2
import com.ixdetix.study.purchase.firebasedata.Rotate
import norvania.photoeditor.bottom_menus.enhence.EnhenceItemList
import java.util.Stack

class EditViewModel : ViewModel() {




    private val editMasklivedata = MutableLiveData<Bitmap>()
    fun getChangedMaskData(): LiveData<Bitmap> = editMasklivedata

    fun setChangedMaskData(bitmap: Bitmap) {
        // postValue may be called from a background thread; the value reaches observers later on
        // the main thread, and if several posts land before then only the last is delivered.
        editMasklivedata.postValue(bitmap)
    }
    private val outputlivedata = SingleLiveEvent2<Bitmap>()
    fun getoutputData(): LiveData<Bitmap> = outputlivedata

    fun setOutputData(bitmap: Bitmap) {
        outputlivedata.postValue(bitmap)
    }

    private val newfragAddLivedata = MutableLiveData<String>()
    fun getFragmentAddedStatus(): LiveData<String> = newfragAddLivedata

    fun setFragmentAddedStatus(name: String) {
        newfragAddLivedata.postValue(name)
    }

    val frameBitmapLivedata = SingleLiveEvent2<Bitmap>()

    val cropActionLivedata = SingleLiveEvent2<Boolean>()

    val rotateActionLivedata = SingleLiveEvent2<Rotate>()
    val cropMaskLivedata = SingleLiveEvent2<Bitmap>()
    val filterCmdLivedata = SingleLiveEvent2<String>()



    val filterGroupIndex = MutableLiveData<Int>()





    val isCrossClickedFilter = MutableLiveData<Boolean>()
    val isTickClickedFilter = MutableLiveData<Boolean>()
    val isBackClickedFilter = MutableLiveData<Boolean>()
    val shouldShowTabLayout = MutableLiveData<Boolean>()

    val enhenceSelectedItemPosition = MutableLiveData<Int>()
    val crossClicked = SingleLiveEvent2<Boolean>()
    val tickClicked = MutableLiveData<BottomAction>()

    val isItemCLicked = SingleLiveEvent2<Boolean>()

    val resetEnhancedata = SingleLiveEvent2<Boolean>()

    val onEnhenceItemClicked = SingleLiveEvent2<Stack<EnhenceItemList.EnhenceItem>>()


}

/*
 * Shows the draw tools in the editor's bottom menu as a horizontal row backed by DrawItemAdapter
 * and passes button presses on to the shared edit view model. onViewCreated sets the title and
 * builds the row, and only then wires the cancel and apply buttons. Both buttons clear the row
 * selection and fade out the next-button layout. Cancel posts crossClicked, apply posts
 * tickClicked with BottomAction.Draw, and a tap on a tile fades the next-button layout back in.
 */
package norvania.photoeditor.bottom_menus.draw

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.pixasense.blurphoto.viewextensions.fadeIn
import com.example.pixasense.blurphoto.viewextensions.fadeOut
import com.ixdetix.study.purchase.firebasedata.Rotate
import norvania.photoeditor.R
import norvania.photoeditor.bottom_menus.BaseItemFragment2
import norvania.photoeditor.bottom_menus.BottomAction

class DrawItemFragment : BaseItemFragment2(), DrawItemAdapter.DrawItemListener {

    private lateinit var adapter: DrawItemAdapter


    /**
     * Creates the adapter and attaches it with a horizontal LinearLayoutManager. This is where the
     * lateinit adapter is assigned, so it has to run before either button listener can fire.
     */
    private fun addDrawItems() {
        val effectList = getRotateItems()

        adapter = DrawItemAdapter(effectList, requireActivity())
        adapter.setFilterItemListener(this)
        val mLayoutManager = LinearLayoutManager(requireContext())
        mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.frameRecyclerView).layoutManager = mLayoutManager
        requireView().findViewById<RecyclerView>(R.id.frameRecyclerView).adapter = adapter

    }

    private fun getRotateItems(): List<Rotate> {
        val effectList: MutableList<Rotate> = ArrayList()
        return effectList
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_draw_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.titletxt).text = "Draw"


        addDrawItems()

        requireView().findViewById<ImageView>(R.id.btnCross).setOnClickListener { view: View? ->
            adapter.removeItemSelection()
            // The selection is cleared before the menu is dismissed, so no tile stays highlighted
            // when the row is shown again.
            val nextButton = requireView().findViewById<View>(R.id.next_btn_layout)
            nextButton.fadeOut()
            editViewModel.crossClicked.postValue(true)
        }
        requireView().findViewById<ImageView>(R.id.apply_blur).setOnClickListener { view: View? ->
            adapter.removeItemSelection()
            val nextButton = requireView().findViewById<View>(R.id.next_btn_layout)
            nextButton.fadeOut()
            editViewModel.tickClicked.postValue(BottomAction.Draw)
        }
    }

    override fun onFilterItemClicked(view: View, position: Int, rotateItem: Rotate) {
        val nextButton = requireView().findViewById<View>(R.id.next_btn_layout)
        // Uses fadeIn's default duration, whereas the crop fragment passes 500 here.
        nextButton.fadeIn()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onShowSubscription() {
    }
}

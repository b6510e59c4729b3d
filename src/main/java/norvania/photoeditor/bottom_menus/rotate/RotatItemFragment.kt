/*
 * Shows a horizontal list of four rotate and flip options and forwards the user's choice to the
 * shared editViewModel. onViewCreated sets the title, builds the list through addRotateItems and
 * wires the cross and tick buttons. A tap on an item comes back through onFilterItemClicked, which
 * posts the chosen Rotate and reveals next_btn_layout. The cross and tick buttons both hide that
 * layout again and clear the adapter's highlight. The cross posts crossClicked, while the tick
 * posts BottomAction.Rotation to tickClicked.
 */
package norvania.photoeditor.bottom_menus.rotate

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

class RotatItemFragment : BaseItemFragment2(), RotateItemAdapter.RotateItemListener {

    private lateinit var adapter: RotateItemAdapter

    /**
     * Must run after onCreateView, because requireView throws before a view exists. It also
     * initialises the lateinit adapter that the cross and tick listeners use later.
     */
    private fun addRotateItems() {
        adapter = RotateItemAdapter(getRotateItems(), requireActivity())
        adapter.setFilterItemListener(this)
        val myLayoutManager = LinearLayoutManager(requireContext())
        // Horizontal, so the four items sit in one row. The adapter sizes each item to a quarter
        // of the screen width.
        myLayoutManager.orientation = RecyclerView.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.frameRecyclerView).layoutManager = myLayoutManager
        requireView().findViewById<RecyclerView>(R.id.frameRecyclerView).adapter = adapter
    }

    /**
     * List order sets adapter positions 0 to 3: left, right, vertical flip, horizontal flip.
     */
    private fun getRotateItems(): List<Rotate> {
        val rotateItems = ArrayList<Rotate>()
        rotateItems.add(
            Rotate(
                R.drawable.photo_editor_btn_rotate_left,
                "Left"
            )
        )
        rotateItems.add(
            Rotate(
                R.drawable.photo_editor_btn_rotate_right,
                "Right"
            )
        )
        rotateItems.add(
            Rotate(
                R.drawable.photo_editor_btn_flip_vertical,
                "Vertical"
            )
        )

        rotateItems.add(
            Rotate(
                R.drawable.photo_editor_btn_flip_horizontal, "Horizontal"
            )
        )
        return rotateItems
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_rotat_item, container, false)
    }

    /**
     * The adapter calls this after storing the new selected position and before it redraws the
     * rows.
     */
    override fun onFilterItemClicked(view: View, position: Int, rotateItem: Rotate) {
        requireView().findViewById<View>(R.id.next_btn_layout).fadeIn()

        // postValue hands the item to observers asynchronously. Two quick taps can therefore
        // coalesce into one delivered value.
        editViewModel.rotateActionLivedata.postValue(rotateItem)

    }


    override fun onShowSubscription() {
    }

    override fun onResume() {
        super.onResume()

    }

    companion object {

        fun newInstance(): RotatItemFragment {
            return RotatItemFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after super so any setup done by the base fragment happens first.
        requireView().findViewById<TextView>(R.id.titletxt).text="Rotate"
        addRotateItems()

        // The adapter must already exist here, because the click handlers call
        // adapter.removeItemSelection().
        requireView().findViewById<ImageView>(R.id.btnCross).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
              requireView().findViewById<View>(R.id.next_btn_layout).fadeOut()
                adapter.removeItemSelection()
                editViewModel.crossClicked.postValue(true)
            }
        })
        // The tick handler undoes the selection state the same way as the cross. It reports
        // BottomAction.Rotation so observers know which tool was confirmed.
        requireView().findViewById<ImageView>(R.id.apply_blur).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                requireView().findViewById<View>(R.id.next_btn_layout).fadeOut()
                adapter.removeItemSelection()
                editViewModel.tickClicked.postValue(BottomAction.Rotation)
            }
        })
    }
}

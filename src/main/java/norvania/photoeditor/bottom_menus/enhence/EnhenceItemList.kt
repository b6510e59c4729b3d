/*
 * Holds one process-wide list of ten adjustment entries, each pairing a slider's starting value
 * and range with a title and a drawable. The list is filled when the object is first accessed, and
 * resetValues rebuilds it so every entry's mutable fields return to these defaults. Callers read
 * and edit items through the shared enhenceItemList, so any change is seen by every other reader
 * until the next reset.
 */
package norvania.photoeditor.bottom_menus.enhence

import norvania.com.imageprocessing.filter.ImageFilter
import norvania.photoeditor.R

object EnhenceItemList {
    /**
     * Shared mutable list whose order matches each entry's itemId, 0 through 9.
     */
    val enhenceItemList = ArrayList<EnhenceItem>()

    /**
     * Runs once, on first access of the object, so readers find the ten entries without calling
     * anything first.
     */
    init {
        loadEnhanceItems()
    }

    /**
     * Arguments are positional: current value, upper bound, lower bound, id, title, icon. For
     * example, Contrast starts at 25 within 0 to 100, while Brightness starts at 0 within -100 to
     * 100. No entry sets imageFilter, so it stays null.
     */
    private fun loadEnhanceItems() {
        enhenceItemList.add(
                EnhenceItem(
                        0,
                        100,
                        -100,
                        0,
                        "Brightness",
                        R.drawable.brightness
                )
        )
        enhenceItemList.add(
                EnhenceItem(
                        25,
                        100,
                        0,
                        1,
                        "Contrast",
                        R.drawable.contrast
                )
        )
        enhenceItemList.add(
                EnhenceItem(
                        0,
                        100,
                        -100,
                        2,
                        "Saturation",
                        R.drawable.saturation
                )
        )
        enhenceItemList.add(
                EnhenceItem(
                        0,
                        100,
                        0,
                        3,
                        "Hue",
                        R.drawable.hue
                )
        )
        enhenceItemList.add(
                EnhenceItem(
                        0,
                        100,
                        -100,
                        4,
                        "Temperature",
                        R.drawable.temperature
                )
        )
        enhenceItemList.add(
                EnhenceItem(
                        0,
                        100,
                        -100,
                        5,
                        "Tint",
                        R.drawable.tint
                )
        )
        enhenceItemList.add(
                EnhenceItem(
                        0,
                        100,
                        0,
                        6,
                        "Highlight",
                        R.drawable.highlight
                )
        )
        enhenceItemList.add(
                EnhenceItem(
                        0,
                        100,
                        0,
                        7,
                        "Shadow",
                        R.drawable.shadow
                )
        )
        enhenceItemList.add(
                EnhenceItem(
                        33,
                        100,
                        0,
                        8,
                        "Gamma",
                        R.drawable.gamma
                )
        )
        enhenceItemList.add(
                EnhenceItem(
                        0,
                        100,
                        0,
                        9,
                        "Sepia",
                        R.drawable.sepia
                )
        )
    }

    /**
     * Builds new item objects rather than editing the old ones, so references taken before the
     * reset keep their changed values.
     */
    fun resetValues() {
        // Clearing must come first; loading alone would append a second set and leave twenty
        // entries.
        enhenceItemList.clear()
        loadEnhanceItems()
    }

    /**
     * Every field is a var with a default, so whoever holds an item can edit it in place.
     */
    data class EnhenceItem(
            var sliderCurrentValue: Int = 0, var sliderUpperValue: Int = 100
            , var sliderLowerValue: Int = 0
            , var itemId: Int = 0

            , var title: String = ""
            , var thumb: Int = 0
            , var imageFilter: ImageFilter? = null
    )
}

/*
 * Holds a group position and a child position together as one comparable value.
 */
package norvania.photoeditor.bottom_menus.filter

data class FilterHashMapItemModel(
        var groupPosition: Int,
        var childPosition: Int
)

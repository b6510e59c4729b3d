/*
 * Names the editing tool whose tick press EditViewModel.tickClicked reports.
 */
package norvania.photoeditor.bottom_menus

enum class BottomAction {
    Crop, Filter,Frame,Draw,Enhance,Rotation
}

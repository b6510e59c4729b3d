/*
 * A tool is attached, applied, then finished with done. attach inflates the menu until it first
 * yields a view and reuses that view afterwards, adds it to the bottom menu, and makes this action
 * the activity's done-button listener. done clears the attached flag and the mask view through
 * onDetach, then resets the activity's current action. The activity hooks and state methods do
 * nothing unless a subclass overrides them.
 */
package norvania.photoeditor.actions;

import android.os.Bundle;
import android.view.View;

import norvania.photoeditor.listener.OnDoneActionsClickListener;
import norvania.photoeditor.ui.activity.ImageProcessingActivity2;

/**
 * An editing tool of ImageProcessingActivity2: attach shows its menu (if it has one), apply
 * renders the result into the activity, done detaches it.
 */
public abstract class BaseAction implements OnDoneActionsClickListener {
    protected ImageProcessingActivity2 activity;
    protected View menuView;
    private boolean attached;

    public BaseAction(ImageProcessingActivity2 activity) {
        this.activity = activity;
    }

    public String getActionName() {
        return getClass().getSimpleName();
    }

    public void attach() {
        if (menuView == null) {
            menuView = inflateMenuView();
        }
        if (menuView != null) {
            activity.attachBottomMenu(menuView);
        }
        activity.setDoneActionsClickListener(this);
        attached = true;
    }

    public void onDetach() {
        attached = false;
        activity.attachMaskView(null);
    }

    public boolean isAttached() {
        return attached;
    }

    public void done() {
        onDetach();
        activity.resetCurrentAction();
    }

    public abstract void apply(boolean finishAfter);

    public abstract View inflateMenuView();

    /**
     * Both the apply button and the done button apply and then finish the tool.
     */
    public void onApplyButtonClick() {
        apply(true);
    }

    @Override public void onDoneButtonClick() {
        apply(true);
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
    }

    public void restoreInstanceState(Bundle state) {
    }

    public void saveInstanceState(Bundle outState) {
    }
}

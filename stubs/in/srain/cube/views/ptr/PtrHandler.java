// Stand-in for ultra-ptr's (in.srain.cube:ptr-load-more fork) PtrHandler, which no registry here
// serves: the frame asks it whether the content may be pulled down and tells it a refresh began.
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}

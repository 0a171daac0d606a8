// Stand-in for ultra-ptr's PtrIndicator: how far the header (or footer) is pulled out, now and at
// the move before.
package in.srain.cube.views.ptr.indicator;

public class PtrIndicator {

    private int mCurrentPos;
    private int mLastPos;

    public void setCurrentPos(int pos) {
        mLastPos = mCurrentPos;
        mCurrentPos = pos;
    }

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    public int getLastPosY() {
        return mLastPos;
    }
}

/*
 * Fragment base that requires each intro page subclass to implement startAnimation.
 */
package com.lormevio.intro;

import com.lormevio.lottery.BaseFragment;

public abstract class BaseIntroPage extends BaseFragment {
    public abstract void startAnimation();
}

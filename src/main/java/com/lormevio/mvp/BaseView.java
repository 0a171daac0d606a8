/*
 * Generic view contract whose only method hands the view its presenter.
 */
package com.lormevio.mvp;

public interface BaseView<T> {

    void setPresenter(T presenter);
}

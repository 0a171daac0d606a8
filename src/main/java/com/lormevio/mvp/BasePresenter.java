/*
 * Empty marker interface for presenters; it declares no methods.
 */
package com.lormevio.mvp;

public interface BasePresenter {

}

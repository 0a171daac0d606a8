package com.nineoldandroids.a;

import android.view.View;

import com.nineoldandroids.view.animation.AnimatorProxy;

/**
 *
 * View属性设置的兼容类。
 *
 */
public final class a_2 {

  /**
   * When AnimatorProxy.NEEDS_PROXY is set, each setter goes through the proxy that AnimatorProxy
   * wraps around the view; otherwise the View setter is called directly.
   */
  public static void a(View target, float alpha) {
    if (AnimatorProxy.NEEDS_PROXY) {
      AnimatorProxy.wrap(target).setAlpha(alpha);
      return;
    }
    a_3.a(target, alpha);
  }

  public static void g(View target, float translationX) {
    if (AnimatorProxy.NEEDS_PROXY) {
      AnimatorProxy.wrap(target).setTranslationX(translationX);
      return;
    }
    a_3.g(target, translationX);
  }

  public static void b(View target, float pivotX) {
    if (AnimatorProxy.NEEDS_PROXY) {
      AnimatorProxy.wrap(target).setPivotX(pivotX);
      return;
    }
    a_3.b(target, pivotX);
  }

  public static void c(View target, float pivotY) {
    if (AnimatorProxy.NEEDS_PROXY) {
      AnimatorProxy.wrap(target).setPivotY(pivotY);
      return;
    }
    a_3.c(target, pivotY);
  }

  public static void d(View target, float rotation) {
    if (AnimatorProxy.NEEDS_PROXY) {
      AnimatorProxy.wrap(target).setRotation(rotation);
      return;
    }
    a_3.d(target, rotation);
  }

	public static void e(View target, float scaleX) {
		if (AnimatorProxy.NEEDS_PROXY) {
			AnimatorProxy.wrap(target).setScaleX(scaleX);
			return;
		}
		a_3.e(target, scaleX);
	}
	public static void f(View target, float scaleY) {
		if (AnimatorProxy.NEEDS_PROXY) {
			AnimatorProxy.wrap(target).setScaleY(scaleY);
			return;
		}
		a_3.f(target, scaleY);
	}


  /**
   * Direct calls to the View property setters, used when the flag is clear.
   */
  private static final class a_3 {
    static void a(View view, float value) {
      view.setAlpha(value);
    }
    static void g(View view, float value) {
      view.setTranslationX(value);
    }
    static void b(View view, float value) {
      view.setPivotX(value);
    }
    static void c(View view, float value) {
      view.setPivotY(value);
    }
    static void d(View view, float value) {
      view.setRotation(value);
    }
    
    static void e(View view, float value){
    	view.setScaleX(value);
    }
    
    static void f(View view, float value){
    	view.setScaleY(value);
    }
  }
}

package com.nineoldandroids.a;

import android.view.View;

/**
 *
 * View属性设置的兼容类。
 *
 */
public final class a_2 {

  /**
   * When the flag com.nineoldandroids.a.a.a_2.a is set, each setter goes through the object that
   * class returns for the view; otherwise the View setter is called directly.
   */
  public static void a(View target, float alpha) {
    if (com.nineoldandroids.a.a.a_2.a) {
      com.nineoldandroids.a.a.a_2.a(target).a(alpha);
      return;
    }
    a_3.a(target, alpha);
  }

  public static void g(View target, float translationX) {
    if (com.nineoldandroids.a.a.a_2.a) {
      com.nineoldandroids.a.a.a_2.a(target).i(translationX);
      return;
    }
    a_3.g(target, translationX);
  }

  public static void b(View target, float pivotX) {
    if (com.nineoldandroids.a.a.a_2.a) {
      com.nineoldandroids.a.a.a_2.a(target).b(pivotX);
      return;
    }
    a_3.b(target, pivotX);
  }

  public static void c(View target, float pivotY) {
    if (com.nineoldandroids.a.a.a_2.a) {
      com.nineoldandroids.a.a.a_2.a(target).c(pivotY);
      return;
    }
    a_3.c(target, pivotY);
  }

  public static void d(View target, float rotation) {
    if (com.nineoldandroids.a.a.a_2.a) {
      com.nineoldandroids.a.a.a_2.a(target).d(rotation);
      return;
    }
    a_3.d(target, rotation);
  }

	public static void e(View target, float scaleX) {
		if (com.nineoldandroids.a.a.a_2.a) {
			// Scale X goes to g, scale Y to h and translation X to i on that object, so its
			// letters differ from this class's own.
			com.nineoldandroids.a.a.a_2.a(target).g(scaleX);
			return;
		}
		a_3.e(target, scaleX);
	}
	public static void f(View target, float scaleY) {
		if (com.nineoldandroids.a.a.a_2.a) {
			com.nineoldandroids.a.a.a_2.a(target).h(scaleY);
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

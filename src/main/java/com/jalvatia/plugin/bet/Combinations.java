/*
 * Builds every way to choose k of m positions as 0/1 masks. It starts with the ones packed at the
 * front and steps through later masks by moving the first "10" to "01" and pulling the ones before
 * it back to the start. Each mask is a new array. If k > m it returns null.
 */
package com.jalvatia.plugin.bet;

import java.util.ArrayList;
import java.util.List;

public class Combinations {
  public static List<int[]> combinations(int m, int k) {
    List<int[]> result = null;
    if (k > m) {
      return result;
    }
    result = new ArrayList();
    int[] initialArray = new int[m];
    for (int i = 0; i < m; i++) {
      initialArray[i] = 0;
    }
    for (int i = 0; i < k; i++) {
      initialArray[i] = 1;
    }
    boolean isContinue;
    do {
      result.add(copyArray(initialArray));
      if (m == k) {
        return result;
      }
      if (k == 0) {
        return result;
      }
      // Example m=3, k=2: [1,1,0] becomes [1,0,1] with position 1.
      int position = 0;
      for (int i = 0; i < m - 1; i++) {
        if ((initialArray[i] == 1) && (initialArray[(i + 1)] == 0)) {
          initialArray[i] = 0;
          initialArray[(i + 1)] = 1;
          position = i;
          break;
        }
      }
      // Counts the ones to the left of the swap and packs them at the front; in the example, index
      // 0 holds one, so [1,0,1] stays.
      int zeroCount = 0;
      for (int i = 0; i < position; i++) {
        if (initialArray[i] == 1) {
          zeroCount++;
        }
      }
      for (int i = 0; i < position; i++) {
        if (i < zeroCount) {
          initialArray[i] = 1;
        }
        else
          initialArray[i] = 0;
      }
      // Stop once the last k positions are all ones.
      isContinue = false;
      for (int i = m - k; i < m; i++)
        if (initialArray[i] == 0) {
          isContinue = true;
          break;
        }
    }while (isContinue);

    // The loop stops before adding the mask whose last k places are all ones, so it is added here;
    // in the example this is [0,1,1], for 3 masks in all.
    result.add(copyArray(initialArray));

    return result;
  }

  private static int[] copyArray(int[] source) {
    int[] ret = new int[source.length];
    for (int i = 0; i < source.length; i++) {
      ret[i] = source[i];
    }
    return ret;
  }
}

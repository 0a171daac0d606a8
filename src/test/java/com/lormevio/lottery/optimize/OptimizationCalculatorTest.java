package com.lormevio.lottery.optimize;

import static org.junit.Assert.assertEquals;

import com.lormevio.data.FbZhuData;
import com.lormevio.lottery.optimize.OptimizationCalculator.OptimizeResult;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class OptimizationCalculatorTest {

    /** A ticket of the given picks (match, play type, result code, handicap), multiple and bonus. */
    private static FbZhuData ticket(int multiple, double bonus, String[]... picks) {
        FbZhuData data = new FbZhuData();
        for (String[] p : picks) {
            data.getItems().add(new String[]{p[0], p[0], p[1], p[2], p[2], "2.00", p[3]});
        }
        data.setMultiple(multiple);
        data.setBonus(bonus);
        return data;
    }

    private static String[] pick(String match, String type, String code, String rq) {
        return new String[]{match, type, code, rq};
    }

    @Test
    public void rangeOfTwoMatchParlay() {
        // 2x1 over matches A (win or draw) and B (win): only one of the two tickets can come in.
        ArrayList<FbZhuData> list = new ArrayList<>(Arrays.asList(
                ticket(1, 10, pick("A", "SPF", "3", "0"), pick("B", "SPF", "3", "0")),
                ticket(2, 24, pick("A", "SPF", "1", "0"), pick("B", "SPF", "3", "0"))));
        OptimizeResult result = OptimizationCalculator.calculate(list);
        assertEquals(10, result.minBonus, 0.001);
        assertEquals(24, result.maxBonus, 0.001);
    }

    @Test
    public void picksThatOneResultSatisfiesAddUp() {
        // A home win (3) and a 2:1 score win together; a draw does not win with either. Single
        // tickets with multiple 0 are not bought and count for neither end of the range.
        ArrayList<FbZhuData> list = new ArrayList<>(Arrays.asList(
                ticket(1, 4, pick("A", "SPF", "3", "0")),
                ticket(1, 16, pick("A", "BF", "2:1", "0")),
                ticket(1, 7, pick("A", "SPF", "1", "0")),
                ticket(0, 99, pick("A", "BF", "1:1", "0"))));
        OptimizeResult result = OptimizationCalculator.calculate(list);
        assertEquals(4, result.minBonus, 0.001);
        assertEquals(20, result.maxBonus, 0.001);
    }

    @Test
    public void handicapDecidesWhetherPicksWinTogether() {
        // With a -1 handicap, a home win by one goal is a handicap draw, so SPF 3 and RQSPF 1 win
        // together; a handicap loss means the home side did not win, so SPF 3 and RQSPF 0 cannot.
        ArrayList<FbZhuData> list = new ArrayList<>(Arrays.asList(
                ticket(1, 5, pick("A", "SPF", "3", "0")),
                ticket(1, 9, pick("A", "RQSPF", "1", "-1")),
                ticket(1, 12, pick("A", "RQSPF", "0", "-1"))));
        OptimizeResult result = OptimizationCalculator.calculate(list);
        assertEquals(14, result.maxBonus, 0.001);
    }

    @Test
    public void awayWinWinsWithAHandicapWinAtPlusTwo() {
        // With a +2 handicap, an away win by one goal is a handicap win, so SPF 0 and RQSPF 3
        // win together.
        ArrayList<FbZhuData> list = new ArrayList<>(Arrays.asList(
                ticket(1, 5, pick("A", "SPF", "0", "0")),
                ticket(1, 9, pick("A", "RQSPF", "3", "2"))));
        OptimizeResult result = OptimizationCalculator.calculate(list);
        assertEquals(14, result.maxBonus, 0.001);
    }

    @Test
    public void goallessGameIsNoHandicapDrawAtMinusTwo() {
        // With a -2 handicap, 0:0 is a handicap loss, so ZJQ 0 and RQSPF 1 cannot win together.
        ArrayList<FbZhuData> list = new ArrayList<>(Arrays.asList(
                ticket(1, 5, pick("A", "ZJQ", "0", "0")),
                ticket(1, 9, pick("A", "RQSPF", "1", "-2"))));
        OptimizeResult result = OptimizationCalculator.calculate(list);
        assertEquals(9, result.maxBonus, 0.001);
    }
}

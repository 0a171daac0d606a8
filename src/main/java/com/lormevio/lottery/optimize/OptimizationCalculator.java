package com.lormevio.lottery.optimize;

import com.lormevio.data.FbZhuData;
import com.lormevio.utils.RewardCalculationUtils;
import com.lormevio.utils.RewardCalculationUtils.HTPlayType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The prize range of an optimised stake list. Each ticket is a combination of match picks (rows
 * item id, name, play type, result code, description, odds, handicap) with a multiple and its
 * bonus for that multiple; tickets with multiple 0 are not bought and pay nothing.
 * <ul>
 * <li>minBonus: the smallest bonus of a bought ticket, i.e. what the stake pays when the least
 * paying combination is the only one that comes in;</li>
 * <li>maxBonus: the largest sum of bonuses of bought tickets that can all win together. A result
 * is taken per match from the picks on it; a pick wins with it when it is the same pick or a pick
 * of another play type that the same match result also satisfies.</li>
 * </ul>
 */
public class OptimizationCalculator {

    public static class OptimizeResult {
        public double maxBonus;
        public double minBonus;
    }

    public static OptimizeResult calculate(List<FbZhuData> tickets) {
        OptimizeResult result = new OptimizeResult();
        List<FbZhuData> bought = new ArrayList<>();
        double min = Double.MAX_VALUE;
        for (FbZhuData ticket : tickets) {
            if (ticket.getMultiple() > 0) {
                bought.add(ticket);
                min = Math.min(min, ticket.getBonus());
            }
        }
        if (bought.isEmpty()) {
            return result;
        }
        result.minBonus = min;
        // The distinct picks of each match, in the order they first appear.
        Map<String, List<String[]>> picks = new LinkedHashMap<>();
        for (FbZhuData ticket : bought) {
            for (String[] row : ticket.getItems()) {
                List<String[]> matchPicks = picks.get(row[0]);
                if (matchPicks == null) {
                    matchPicks = new ArrayList<>();
                    picks.put(row[0], matchPicks);
                }
                if (indexOf(matchPicks, row) < 0) {
                    matchPicks.add(row);
                }
            }
        }
        result.maxBonus = best(new ArrayList<>(picks.values()), 0, bought, 0);
        return result;
    }

    /**
     * Tries each pick of match {@code index} as that match's result, keeping the tickets still
     * alive, and returns the best total once every match has a result. A branch whose live tickets
     * cannot beat {@code found} is dropped.
     */
    private static double best(List<List<String[]>> matches, int index, List<FbZhuData> alive, double found) {
        double total = 0;
        for (FbZhuData ticket : alive) {
            total += ticket.getBonus();
        }
        if (index == matches.size() || total <= found) {
            return Math.max(total, found);
        }
        for (String[] result : matches.get(index)) {
            List<FbZhuData> still = new ArrayList<>();
            for (FbZhuData ticket : alive) {
                if (wins(ticket, result)) {
                    still.add(ticket);
                }
            }
            found = best(matches, index + 1, still, found);
        }
        return found;
    }

    /** A ticket survives a match result when its pick on that match (if any) wins with it. */
    private static boolean wins(FbZhuData ticket, String[] result) {
        for (String[] row : ticket.getItems()) {
            if (row[0].equals(result[0]) && !winsTogether(result, row)) {
                return false;
            }
        }
        return true;
    }

    private static boolean winsTogether(String[] result, String[] pick) {
        if (samePick(result, pick)) {
            return true;
        }
        HTPlayType resultType = RewardCalculationUtils.parsePlayType(result[2]);
        HTPlayType pickType = RewardCalculationUtils.parsePlayType(pick[2]);
        if (resultType == null || pickType == null || resultType == pickType) {
            return false;
        }
        // The handicap belongs to the handicap pick; other play types carry none.
        String handicap = pickType == HTPlayType.RQSPF ? pick[6] : result[6];
        return RewardCalculationUtils.isPlayWinning(resultType, result[3], pickType, pick[3],
                (int) Float.parseFloat(handicap));
    }

    private static boolean samePick(String[] a, String[] b) {
        return a[2].equals(b[2]) && a[3].equals(b[3]);
    }

    private static int indexOf(List<String[]> rows, String[] row) {
        for (int i = 0; i < rows.size(); i++) {
            if (samePick(rows.get(i), row)) {
                return i;
            }
        }
        return -1;
    }
}
